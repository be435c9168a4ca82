/*
 * Lists the files stored on the camera device and lets the user open, download or delete them,
 * keeping the list in step with the device. Each resume registers with EventBus and starts a
 * file-list task, whose reply arrives in onEventMainThread(ResultFileList) and refills the
 * adapter. Row buttons call back into onDownloadClick and onDeleteFileClick. Those start tasks
 * whose results return through the other onEventMainThread handlers, which show toasts, hide the
 * loading overlay or update the list. Results are only received while the activity sits between
 * onResume and onPause.
 */
package com.dorletro.prowifi;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.core.BaseActivity;
import com.dorletro.prowifi.data.tasks.TaskDownloadFile;
import com.dorletro.prowifi.data.tasks.playback.TaskDeleteAll;
import com.dorletro.prowifi.data.tasks.playback.TaskDeleteOne;
import com.dorletro.prowifi.data.tasks.setup.TaskFileList;
import com.dorletro.prowifi.data.xml.ResultDownloadFile;
import com.dorletro.prowifi.data.xml.playback.ResultDeleteAll;
import com.dorletro.prowifi.data.xml.playback.ResultDeleteOne;
import com.dorletro.prowifi.data.xml.setup.ResultFileList;
import com.dorletro.prowifi.ui.FileListItemView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FolderActivity extends BaseActivity implements View.OnClickListener,
                                                            AdapterView.OnItemClickListener,
                                                            FileListItemView.onDeleteClickHandler,
                                                            FileListItemView.onDownloadClickHandler {

    /**
     * member
     */
    private ListView mListFile;
    /**
     * Built once on the first onResume and kept across later resumes; each refresh swaps the
     * adapter's contents, not the adapter itself.
     */
    private FileListAdapter mAdapter;
    private TextView mTxtNoData;
    private ImageButton mImgBtnBack;

    /**
     * Loading overlay shown when a delete is confirmed and hidden by the result handlers for
     * deletes and for the file list.
     */
    private FrameLayout mLoadingFrame;
    private ImageButton mImgBtnDelAll; // 全削除ボタン

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout
        setContentView(R.layout.activity_folder);

        // listview
        mListFile = (ListView)findViewById(R.id.listFile);
        mListFile.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListFile.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Rows contain their own download and delete buttons; blocking descendant focus lets a tap
        // on the rest of the row still reach onItemClick.
        mListFile.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mListFile.setOnItemClickListener(this);

        mTxtNoData = (TextView) findViewById(R.id.listNoData);
        mLoadingFrame = (FrameLayout) findViewById(R.id.loadingFrame);

        ActionBar ab = getActionBar();
        if (null != ab) {
            // Both buttons live in the action bar's custom view, so they are only found and wired
            // when an action bar exists; otherwise the fields stay null and onClick matches
            // neither.
            mImgBtnBack = (ImageButton) ab.getCustomView().findViewById(R.id.btnBack);
            mImgBtnBack.setOnClickListener(this);
            Glide.with(this)
                    .load(R.drawable.icon_back)
                    .dontAnimate()
                    .fitCenter()
                    .into(mImgBtnBack);

            mImgBtnDelAll = (ImageButton) ab.getCustomView().findViewById(R.id.btnDeleteAll);
            mImgBtnDelAll.setOnClickListener(this);
            Glide.with(this)
                    .load(R.drawable.icon_delete_all)
                    .dontAnimate()
                    .fitCenter()
                    .into(mImgBtnDelAll);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration comes before the task starts, so the activity is subscribed when the
        // ResultFileList event is posted. The list is fetched again on every resume, for example
        // after returning from playback.
        EventBus.getDefault().register(this);
        if (null == mAdapter) {
            mAdapter = new FileListAdapter(this, 0, new ArrayList<ResultFileList.File>());
            mListFile.setAdapter(mAdapter);
        }

        TaskFileList task = new TaskFileList();
        task.exec();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once unregistered, results posted while the activity is paused are not delivered here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (null != v) {
            if (v.equals(mImgBtnBack)) {
                finish();
            }
            else if (v.equals(mImgBtnDelAll)) {
                doDeleteAll();
            }
        }
    }

    @Override
    public void onDownloadClick(ResultFileList.File file) {
        if (null != file) {
            String strFolder = Environment.getExternalStorageDirectory() + File.separator + AppSettings.NCALL_DOWNLOAD_FOLDER;
            final File folder = new File(strFolder);
            if (!folder.exists()) {
                folder.mkdir();
            }
            String strFile = strFolder + File.separator + file.getName();
            File theFile = new File(strFile);
            // The file name comes from the device, so the resolved target is checked against the
            // folder. A name such as ../a.jpg resolves outside it, and the download is refused
            // with the failure toast.
            if (!isInsideFolder(folder, theFile)) {
                showToast(R.string.folder_download_file_failure);
                return;
            }
            TaskDownloadFile task = new TaskDownloadFile(String.format("http://%s%s", AppSettings.NCALL_IP, file.getFilePath()), theFile);
            task.exec();
            // This toast only marks the start; success or failure is reported later by
            // onEventMainThread(ResultDownloadFile).
            showToast(R.string.folder_download_start);
        }
    }

    @Override
    public void onDeleteFileClick(final ResultFileList.File file) {
        if (null != file) {
            final AlertDialog.Builder deleteDlg = new AlertDialog.Builder(this);
            deleteDlg.setTitle(this.getString(R.string.folder_delete_confirm_one));
            deleteDlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The overlay stays up until onEventMainThread(ResultDeleteOne) hides it; that
                    // handler removes the file object carried on its result.
                    mLoadingFrame.setVisibility(View.VISIBLE);
                    TaskDeleteOne task = new TaskDeleteOne(file);
                    task.exec();
                }
            });
            deleteDlg.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dlg = deleteDlg.create();
            dlg.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResultFileList.File file = mAdapter.getItem(position);
        String strUri = String.format("http://%s%s", AppSettings.NCALL_IP, file.getFilePath());
        if( file.isImage() ){
            Intent intentPlayback = new Intent(FolderActivity.this, PlaybackActivity.class);
            intentPlayback.putExtra("type", file.isImage() ? "image" : "video");
            intentPlayback.putExtra("uri", strUri);

            startActivity(intentPlayback);
        }else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
            intent.setDataAndType(Uri.parse(strUri), "video/*");
            startActivity(intent);
        }
    }

    /**
     * Rows are FileListItemView instances rather than views inflated from a layout resource, so
     * the resource id passed to the constructor (0 here) is not used by getView.
     */
    private class FileListAdapter extends ArrayAdapter<ResultFileList.File> {
        public FileListAdapter(Context context, int resource, List<ResultFileList.File> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileListItemView view;
            if (null == convertView) {
                view = new FileListItemView(getContext());
            } else {
                // A recycled view is cast straight to FileListItemView, which holds because
                // getView only ever returns that type.
                view = (FileListItemView) convertView;
            }

            view.setFocusable(false);
            view.setData(getItem(position));
            // Listeners are set again on every bind because a recycled row may have been built for
            // another position; the callbacks receive the bound file, not the position.
            view.setDownloadOnClickListener(FolderActivity.this);
            view.setDeleteOnClickListener(FolderActivity.this);
            return view;
        }
    }

    /**
     * @desc delete all files
     */
    private void doDeleteAll() {
        final AlertDialog.Builder deleteDlg = new AlertDialog.Builder(this);
        deleteDlg.setTitle(this.getString(R.string.folder_delete_confirm_all));
        deleteDlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a confirmed delete shows the overlay and starts the task; cancel just
                // closes the dialog.
                mLoadingFrame.setVisibility(View.VISIBLE);
                TaskDeleteAll task = new TaskDeleteAll();
                task.exec();
            }
        });
        deleteDlg.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dlg = deleteDlg.create();
        dlg.show();
    }

    /**
     * @param strResId string res id
     * @desc show toast
     */
    private void showToast(int strResId) {
        Toast.makeText(this, strResId, Toast.LENGTH_SHORT).show();
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // Appending the separator stops a sibling such as .../FolderX/a from matching
            // .../Folder. Canonical paths resolve ".." before the prefix test, and any IOException
            // counts as outside.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void onEventMainThread(ResultFileList result) {
        // The list is rebuilt from scratch. A null file list leaves it empty, and both null and
        // size 0 show the no-data text.
        mAdapter.clear();
        if (null != result.getFiles()) {
            mAdapter.addAll(result.getFiles());
        }
        mAdapter.notifyDataSetChanged();
        mLoadingFrame.setVisibility(View.GONE);
        if (null == result.getFiles() || 0 == result.getFiles().size()) {
            mTxtNoData.setVisibility(View.VISIBLE);
        } else {
            mTxtNoData.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(ResultDownloadFile result) {
        // One toast per finished download; the list itself is unchanged.
        showToast(result.isSuccess() ? R.string.folder_download_file_success :
                R.string.folder_download_file_failure);
    }

    /**
     * The list is cleared only when the device reports success; loading is hidden either way.
     */
    public void onEventMainThread(ResultDeleteAll result) {
        mLoadingFrame.setVisibility(View.GONE);
        if (null != result && result.isSuccess()) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            mTxtNoData.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(ResultDeleteOne result) {
        mLoadingFrame.setVisibility(View.GONE);
        // Removal relies on the adapter finding result.file in its list. Clearing the field
        // afterwards means a second delivery of the same result object skips removal.
        if (null != result && result.isSuccess() && null != result.file) {
            mAdapter.remove(result.file);
            mAdapter.notifyDataSetChanged();

            result.file = null;
        }
    }
}
