/*
 * Presets offline packages listed in the bundled asset h5.json: it reads the data array, keeps
 * entries that have both app_id and version, and passes them to MPNebula.loadOfflineNebula. An
 * empty file, unparsable JSON, a missing data array or an empty array ends the run without loading
 * anything.
 */
package cn.com.selnovel.rpc.http.h5.pipeline;

import android.text.TextUtils;

import cn.com.selnovel.rpc.http.GHBUtil;
import cn.com.selnovel.rpc.http.utils.GHBLog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MPNebulaOfflineInfo;

import java.util.Arrays;

public class GHBAmrPresetPipeline implements Runnable {

    private static final String TAG = "GHBAmrPresetPipeline";

    @Override
    public void run() {
        String json = GHBUtil.readFromAssets("h5.json");

        GHBLog.debug("h5.json :", json);

        if (TextUtils.isEmpty(json)) {
            return;
        }

        JSONObject data = null;
        try {
            data = JSONObject.parseObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null || data.get("data") == null) {
            return;
        }
        JSONArray list = data.getJSONArray("data");
        int count = list.size();

        if (count == 0) {
            return;
        }

        MPNebulaOfflineInfo[] infos = new MPNebulaOfflineInfo[count];
        int presetCount = 0;

        for (int i = 0; i < count; i++) {

            JSONObject obj = list.getJSONObject(i);

            String appId = obj.getString("app_id");

            String version = obj.getString("version");

            // Entries lacking either field are skipped without taking a slot, so presetCount ends
            // at or below count.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)) {
                continue;
            }

            // The package file name joins id and version, e.g. app_id 10000001 with version 1.0.0
            // gives 10000001_1.0.0.amr.
            infos[presetCount++] = new MPNebulaOfflineInfo(appId + "_" + version + ".amr", appId, version);
            GHBLog.debug(TAG, "preset amr: id=" + appId + " version=" + version);

        }

        // Only the entries that were kept, with no empty slots for the skipped ones.
        MPNebula.loadOfflineNebula("h5.json", Arrays.copyOf(infos, presetCount));
    }
}
