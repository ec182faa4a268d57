/*
 * Keeps the stored publisher, grade and volume lists in step with a server.
 * upgradeResourceDataList posts the three list keys to a sync URL. The listener for that reply
 * compares each returned entry's modify time with the stored record and, for new or changed keys,
 * requests that list through its helper with a listener tagged by the key. When a list reply
 * arrives, the matching update method replaces all stored rows for the application ID and
 * broadcasts a module event.
 */
package com.iflytek.elpmobile.logicmodule.recite.cache;

import android.content.ContentValues;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.logicmodule.book.dao.GradeHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.PublisherHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.ResourceDataHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.VolumeHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.GradeInfo;
import com.iflytek.elpmobile.logicmodule.book.model.PublisherInfo;
import com.iflytek.elpmobile.logicmodule.book.model.ResourceDataInfo;
import com.iflytek.elpmobile.logicmodule.book.model.VolumeInfo;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResourceDataManager {

    /**
     * Tag for the listener of the sync reply; it is not in mList, so it is never requested as a
     * list.
     */
    public static final String CATEGORY_INFO = "category";

    public static final String PUBLISHER_INFO = "category/publisher/list";

    public static final String GRADE_INFO = "category/grade/list";

    public static final String VOLUME_INFO = "category/volume/list";

    /**
     * Keys sent in every sync request, filled once in the constructor.
     */
    private List<String> mList;

    public ResourceDataManager() {
        mList = new ArrayList<String>();
        Add(PUBLISHER_INFO);
        Add(GRADE_INFO);
        Add(VOLUME_INFO);
    }

    private void Add(String value) {
        mList.add(value);
    }

    /**
     * The request JSON is sent in the "download_list" field; nothing is stored here, only when the
     * listener sees a finished reply.
     */
    public void upgradeResourceDataList(String url) {
        ContentValues args = new ContentValues();
        ResourceDataListener listener = new ResourceDataListener(CATEGORY_INFO);
        ResourceDataHelper helper = new ResourceDataHelper();
        String req = helper.getRequestJSON(mList);
        args.put("download_list", req);
        HTTPUtils.httpPost(url, args, listener);
    }

    /**
     * Each returned key is checked against the records stored for the application ID. An existing
     * key with an equal modify time is skipped; a different one triggers a refetch and a record
     * update; a missing key triggers a refetch and an insert. For example, stored grade time "A"
     * and returned "B" start a grade list request and store "B" at once, whatever that request
     * later brings. Unknown keys are neither refetched nor stored. Always returns true.
     */
    private boolean updateResourceDataList(List<ResourceDataInfo> list) {
        String appId = BaseGlobalVariables.getApplicationId();
        ResourceDataHelper helper = new ResourceDataHelper();
        Map<String, ResourceDataInfo> map = helper.getResourceDatas(appId);
        String key = "";
        for (ResourceDataInfo newInfo : list) {
            key = newInfo.getKey();
            if (map.containsKey(key)) {
                ResourceDataInfo oldInfo = map.get(key);
                if (!oldInfo.getModifyTime().equals(newInfo.getModifyTime())) {
                    if (updateResourceData(newInfo)) {
                        helper.updateResourceData(newInfo);
                    }
                }
            } else {
                if (updateResourceData(newInfo)) {
                    helper.insertResourceData(newInfo);
                }
            }
        }
        return true;
    }

    /**
     * Dispatches by key; each fetch returns true as soon as it has handed its listener to the
     * helper, and unknown keys give false.
     */
    private boolean updateResourceData(ResourceDataInfo info) {
        if (GRADE_INFO.equals(info.getKey())) {
            return updateGradeListUrl();

        } else if (PUBLISHER_INFO.equals(info.getKey())) {
            return updatePublisherListUrl();

        } else if (VOLUME_INFO.equals(info.getKey())) {
            return updateVolumeListUrl();

        }
        return false;
    }

    private boolean updateGradeListUrl() {
        GradeHelper helper = new GradeHelper();
        ResourceDataListener listener = new ResourceDataListener(GRADE_INFO);
        helper.getGradeList(listener);
        return true;
    }

    private boolean updateVolumeListUrl() {
        VolumeHelper helper = new VolumeHelper();
        ResourceDataListener listener = new ResourceDataListener(VOLUME_INFO);
        helper.getVolumeList(listener);
        return true;
    }

    private boolean updatePublisherListUrl() {
        PublisherHelper helper = new PublisherHelper();
        ResourceDataListener listener = new ResourceDataListener(PUBLISHER_INFO);
        helper.getPublisherList(listener);
        return true;
    }

    /**
     * An empty or unparsable reply gives false and keeps the stored grades. Otherwise all grades
     * for this application are deleted and the parsed ones inserted, so the table is replaced, not
     * merged; the broadcast follows the inserts.
     */
    private boolean updateGradeList(String json) {
        GradeHelper helper = new GradeHelper();
        List<GradeInfo> list = helper.parseJson(new StringBuilder(json));
        if (list == null || list.size() == 0) {
            return false;
        }
        String appId = BaseGlobalVariables.getApplicationId();
        helper.deleteGrades(appId);
        for (GradeInfo info : list) {
            helper.insertGrade(info);
        }
        AppModule.instace().broadcast(null, 2015, null);
        return true;
    }

    /**
     * Same replace-then-broadcast rule as for grades, applied to publishers with its own event
     * code.
     */
    private boolean updatePublisherList(String json) {
        PublisherHelper helper = new PublisherHelper();
        List<PublisherInfo> list = helper.parseJson(new StringBuilder(json));
        if (list == null || list.size() == 0) {
            return false;
        }
        String appId = BaseGlobalVariables.getApplicationId();
        helper.deletePublishers(appId);
        for (PublisherInfo info : list) {
            helper.insertPublisher(info);
        }
        AppModule.instace().broadcast(null, 2014, null);
        return true;
    }

    /**
     * Same replace-then-broadcast rule, applied to volumes with its own event code.
     */
    private boolean updateVolumeList(String json) {
        VolumeHelper helper = new VolumeHelper();
        List<VolumeInfo> list = helper.parseJson(new StringBuilder(json));
        if (list == null || list.size() == 0) {
            return false;
        }
        String appId = BaseGlobalVariables.getApplicationId();
        helper.deleteVolumes(appId);
        for (VolumeInfo info : list) {
            helper.insertVolume(info);
        }
        AppModule.instace().broadcast(null, 2013, null);
        return true;
    }

    /**
     * A non-static inner class, so its callbacks can call the enclosing manager's private update
     * methods; mKey picks which one.
     */
    public class ResourceDataListener implements NetworkStatusListener {

        private String mKey = "";

        public ResourceDataListener(String key) {
            mKey = key;
        }

        @Override
        public void onProcess(TaskInfo info) {
            // Only a progress of 100 with a non-empty result is handled, so other progress
            // callbacks are ignored. A sync reply that parses to null changes nothing, and the
            // update methods' return values are not used.
            if (info.getProcess() == 100 && !StringUtils.isEmpty(info.getResult())) {
                if (CATEGORY_INFO.equals(mKey)) {
                    ResourceDataHelper helper = new ResourceDataHelper();
                    List<ResourceDataInfo> resList = helper.parseResponeJson(info.getResult());
                    if (resList != null) {
                        updateResourceDataList(resList);
                    }
                } else if (GRADE_INFO.equals(mKey)) {
                    updateGradeList(info.getResult());

                } else if (PUBLISHER_INFO.equals(mKey)) {
                    updatePublisherList(info.getResult());

                } else if (VOLUME_INFO.equals(mKey)) {
                    updateVolumeList(info.getResult());

                }
            }
        }
    }
}
