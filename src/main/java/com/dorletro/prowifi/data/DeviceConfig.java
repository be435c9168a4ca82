/*
 * Keeps the device's latest status for each command in one shared map. update fills it from a
 * ResultQueryCurStatus reply, and get and the helpers read it. The helpers work out pre-recording
 * and time-lapse state from stored values, and isEnableSetting uses pre-recording to decide which
 * commands are allowed.
 */
package com.dorletro.prowifi.data;

import com.dorletro.prowifi.data.xml.setup.ResultQueryCurStatus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceConfig {
    private static DeviceConfig sInstance;

    public static DeviceConfig instance() {
        if (sInstance == null) {
            sInstance = new DeviceConfig();
        }

        return sInstance;
    }

    private DeviceConfig() { }

    private Map<Integer, Integer> mCmdMap = new HashMap<Integer, Integer>();

    /**
     * Replaces every stored pair: the map is cleared, then command i maps to status i. The status
     * list must be at least as long as the command list, and a repeated command keeps its last
     * status.
     */
    public void update(ResultQueryCurStatus result) {
        if (mCmdMap != null) {
            mCmdMap.clear();
        }

        for (int i=0; i != result.getCmdList().size(); i++) {
            mCmdMap.put(
                    result.getCmdList().get(i),
                    result.getStatusList().get(i)
            );
        }
    }

    public boolean isPreRecording() {
        return get(9007) == 1;
    }

    public boolean isEnableTimeLapse() {
        return get(9003) > 0;
    }

    /**
     * Outside pre-recording every command passes. During pre-recording only the four listed ones
     * do, so isEnableSetting(9014) is true and any other cmd is false.
     */
    public boolean isEnableSetting(int cmd) {
        if (!isPreRecording()) {
            return true;
        }

        /* 预录状态下仍允许操作的命令 */
        List<Integer> preRecordEnable = Arrays.asList(
                9007,
                -1001,
                9014,
                9015
        );

        return preRecordEnable.contains(cmd);
    }

    /**
     * A command missing from the map reads as -1, so isPreRecording and isEnableTimeLapse are
     * false for it.
     */
    public Integer get(Integer cmd) {
        if (mCmdMap == null) {
            throw new NullPointerException("You must update device status first");
        }

        Integer result = mCmdMap.get(cmd);
        return result != null ? result : -1;
    }

    public void set(Integer cmd, Integer param) {
        if (mCmdMap == null) {
            throw new NullPointerException("You must update device status first");
        }

        mCmdMap.put(cmd, param);
    }
}
