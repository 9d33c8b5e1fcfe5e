/*
 * Reconciles server templates with the local template table. In bulk mode it matches every
 * incoming row against all stored templates by name and writes the results as two batches;
 * otherwise each row's handle chooses an insert-or-update, a field refresh, a delete, or a content
 * replacement. Deleting or replacing a template also removes the user's saved work for it: two
 * files in the app's files directory and the stored record.
 */
package app.data.sync;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.UserWork;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.config2.AppUtils;
import app.config2.LogUtils;
import org.jetbrains.annotations.Nullable;

public class TemplateSync {
    public static void syncTemplates(@Nullable List<ImgInfo> template, boolean bulk) {
        if (template == null) {
            return;
        }
        LogUtils.log("okhttp==insert", template.size());
        if (bulk) {
            // Stored templates are indexed by name; if two share a name, the later one in the
            // query result wins.
            List<ImgInfo> temp = GreenDaoUtils.queryAllTemplate();
            // A template whose name is not stored goes down the insert path as new.
            HashMap<String, ImgInfo> hashMap = new HashMap<>();
            for (ImgInfo imgInfo : temp) {
                hashMap.put(imgInfo.getName(), imgInfo);
            }
            List<ImgInfo> insertList = new LinkedList<>();
            List<ImgInfo> updateList = new LinkedList<>();
            for (ImgInfo imgInfo : template) {
                ImgInfo existing = null;
                if (hashMap.containsKey(imgInfo.getName())) {
                    existing = hashMap.get(imgInfo.getName());
                }
                if (existing != null) {
                    // A match keeps its other stored fields but takes the server's id and weight.
                    existing.setId(imgInfo.getId());
                    existing.setWeight(imgInfo.getWeight());
                    existing.setTypeId("type_0");
                    updateList.add(existing);
                } else {
                    // Only rows new to the device get the isNew check, against their own active
                    // time.
                    ServerDataSync.markNewIfRecent(imgInfo);
                    imgInfo.setTypeId("type_0");
                    insertList.add(imgInfo);
                }
            }
            // Both batches go through insertTemplate, matched rows first; an empty batch is
            // skipped.
            if (updateList.size() > 0) {
                GreenDaoUtils.insertTemplate(updateList);
            }
            if (insertList.size() > 0) {
                GreenDaoUtils.insertTemplate(insertList);
            }
            return;
        }
        for (ImgInfo imgInfo : template) {
            ImgInfo existing;
            // Handles outside 1 to 4 match no branch, so the row is skipped.
            int handle = imgInfo.getHandle();
            // Handle 1 takes weight from the server's sequence rather than its weight field, and
            // creates the template when the name is unknown.
            if (handle == 1) {
                existing = GreenDaoUtils.queryTemplate(imgInfo.getName());
                if (existing != null) {
                    existing.setWeight(imgInfo.getSequence());
                    existing.setTypeId("type_0");
                    GreenDaoUtils.updateTemplate(existing);
                } else {
                    ServerDataSync.markNewIfRecent(imgInfo);
                    imgInfo.setTypeId("type_0");
                    GreenDaoUtils.insertTemplate(imgInfo);
                }
            } else if (handle == 2) {
                // Handle 2 only refreshes templates already stored; an unknown name is dropped,
                // not inserted.
                existing = GreenDaoUtils.queryTemplate(imgInfo.getName());
                if (existing != null) {
                    existing.setActiveTime(imgInfo.getActiveTime());
                    existing.setWeight(imgInfo.getWeight());
                    existing.setContentUrl(imgInfo.getContentUrl());
                    existing.setThumbnailUrl(imgInfo.getThumbnailUrl());
                    // Sale type changes only while paint progress is exactly zero, so a template
                    // the user has started keeps its current sale type.
                    if (existing.getPaintProgress() == 0.0F) {
                        existing.setSaleType(imgInfo.getSaleType());
                    }
                    GreenDaoUtils.updateTemplate(existing);
                }
            } else if (handle == 3) {
                existing = GreenDaoUtils.queryTemplate(imgInfo.getName());
                if (existing != null) {
                    // Handle 3 removes the template row before the user's work; the work's svg
                    // file and the same name with paint appended are deleted, then the record.
                    GreenDaoUtils.deleteTemplate(existing);
                    UserWork userWork = GreenDaoUtils.queryUserWorkByName(existing.getName());
                    if (userWork != null) {
                        String path = AppUtils.getAppContext().getFilesDir().getAbsolutePath();
                        File usFile = new File(path + "/" + userWork.getSvgFileName());
                        File userOperator = new File(path + "/" + userWork.getSvgFileName() + "paint");
                        if (userOperator.exists()) userOperator.delete();
                        if (usFile.exists()) usFile.delete();
                        GreenDaoUtils.deleteUserWork(userWork);
                    }
                }
            } else if (handle == 4) {
                existing = GreenDaoUtils.queryTemplate(imgInfo.getName());
                if (existing != null) {
                    existing.setContentUrl(imgInfo.getContentUrl());
                    existing.setSaleType(imgInfo.getSaleType());
                    GreenDaoUtils.updateTemplate(existing);
                    // Handle 4 deletes the cached svg for the old content; the second argument is
                    // true when the name starts with t.
                    String thumb = AppUtils.getSvgPath(existing.getName(), existing.getName().startsWith("t"));
                    File thumbFile = new File(thumb);
                    if (thumbFile.exists()) {
                        thumbFile.delete();
                    }
                    // Stored progress for the replaced content is discarded the same way as for
                    // handle 3.
                    UserWork userWork = GreenDaoUtils.queryUserWorkByName(existing.getName());
                    if (userWork != null) {
                        String path = AppUtils.getAppContext().getFilesDir().getAbsolutePath();
                        File usFile = new File(path + "/" + userWork.getSvgFileName());
                        File userOperator = new File(path + "/" + userWork.getSvgFileName() + "paint");
                        if (userOperator.exists()) userOperator.delete();
                        if (usFile.exists()) usFile.delete();
                        GreenDaoUtils.deleteUserWork(userWork);
                    }
                }
            }
        }
    }
}
