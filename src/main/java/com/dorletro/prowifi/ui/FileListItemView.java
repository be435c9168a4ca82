/*
 * One row of a file list: it shows a file's type icon, time and size, and reports taps on its
 * download and delete buttons to two separately set handlers. The constructor inflates and wires
 * the row once. setData can then bind the row to another file, and the click handlers always
 * receive whichever file was bound last.
 */
package com.dorletro.prowifi.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorletro.prowifi.R;
import com.dorletro.prowifi.core.Functions;
import com.dorletro.prowifi.data.xml.setup.ResultFileList;

/**
 * File item view for ListView use.
 */
public class FileListItemView extends LinearLayout implements View.OnClickListener {
    /**
     * This interface used to handle user click event.
     */
    public interface onDownloadClickHandler {
        /**
         * Called when user click download button.
         *
         * @param file The current file information.
         */
        void onDownloadClick(ResultFileList.File file);
    }

    /**
     * This interface used to handle user click event
     */
    public interface onDeleteClickHandler {
        /**
         * Called when user click delete button.
         *
         * @param file The current file information.
         */
        void onDeleteFileClick(ResultFileList.File file);
    }

    private ImageView mImgType;
    private TextView mTxtDateTime;
    private TextView mTxtSize;
    private ImageButton mBtnDownload;
    private ImageButton mBtnDelete;
    /**
     * Each handler is optional; a tap on a button whose handler is unset does nothing.
     */
    private onDownloadClickHandler mDownloadHandler;
    private onDeleteClickHandler mDeleteHandler;
    /**
     * Stays null until setData is called, and a handler fired before then receives null.
     */
    private ResultFileList.File mCurrFile;

    /**
     * Create this view with specific context.
     *
     * @param context The activity context.
     */
    public FileListItemView(Context context) {
        super(context);

        inflate(context, R.layout.layout_filelist_item_view, this);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts 8 dp to pixels for the current screen density, for example 16 px at density
        // 2.0. The int cast drops any fraction, so 8 dp at density 1.5 gives 12 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);

        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setPadding(padding, padding, padding, padding);

        mImgType = findViewById(R.id.imgType);
        mTxtDateTime = findViewById(R.id.txtDateTime);
        mTxtSize = findViewById(R.id.txtSize);
        mBtnDownload = findViewById(R.id.btnDownload);
        mBtnDelete = findViewById(R.id.btnDelete);

        mBtnDownload.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
    }

    public void setData(ResultFileList.File file) {
        mCurrFile = file;

        // isImage selects the photo icon, and every other file gets the video icon.
        int typeResId = file.isImage() ? R.drawable.icon_photo : R.drawable.icon_video;
        Glide.with(this.getContext()).load(typeResId).dontAnimate().fitCenter().into(mImgType);
        Glide.with(this.getContext()).load(R.drawable.icon_download).dontAnimate().fitCenter().into(mBtnDownload);
        Glide.with(this.getContext()).load(R.drawable.icon_trash).dontAnimate().fitCenter().into(mBtnDelete);

        mTxtDateTime.setText(file.getTime());
        mTxtSize.setText(file.getHumanReadableSize());

        // Update font size.
        mTxtDateTime.post(new Runnable() {
            @Override
            public void run() {
                // Deferred through post, so the fit is done on a later UI-thread pass after
                // setData has placed the new time text.
                Functions.setFitFontSize(getContext(), mTxtDateTime);
            }
        });
    }

    public ResultFileList.File getData() {
        return mCurrFile;
    }

    public void setDownloadOnClickListener(onDownloadClickHandler l) {
        mDownloadHandler = l;
    }

    public void setDeleteOnClickListener(onDeleteClickHandler l) {
        mDeleteHandler = l;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons use this view as their click listener, and any other view falls
        // through without effect.
        if (v != null) {
            if (v.equals(mBtnDownload)) {
                if (mDownloadHandler != null)
                    mDownloadHandler.onDownloadClick(mCurrFile);
            } else if (v.equals(mBtnDelete)) {
                if (mDeleteHandler != null)
                    mDeleteHandler.onDeleteFileClick(mCurrFile);
            }
        }
    }
}
