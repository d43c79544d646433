/*
 * Keeps one process-wide list of tags in a static field, created lazily by ensureList before each
 * use so callers never see null. add and addAll skip a tag already present with the same name and
 * id, while remove drops every entry sharing the id, whatever its name. getList hands out the live
 * list, so changes made through it skip the duplicate check.
 */
package module.moments.component;

import java.util.ArrayList;
import java.util.List;

import module.moments.entity.TagEntity;

public class GlobalFavTags {

    private static List<TagEntity> tagEntities;

    public static List<TagEntity> getList() {
        ensureList();
        return tagEntities;
    }

    private static void ensureList() {
        if (tagEntities == null) {
            tagEntities = new ArrayList<>();
        }
    }

    public static void clear() {
        ensureList();
        tagEntities.clear();
    }

    public static void add(TagEntity tagEntity) {
        ensureList();
        boolean isExists = isExists(tagEntity);
        if (!isExists) {
            tagEntities.add(tagEntity);
        }
    }

    public static void addAll(List<TagEntity> tagEntityList) {
        // A null list is ignored, and each element goes through add, so duplicates are filtered.
        if (tagEntityList != null) {
            for (int i = 0; i < tagEntityList.size(); i++) {
                add(tagEntityList.get(i));
            }
        }
    }

    /*
    * 移除所有相同id的标签，每次移除后从头重新遍历
    * */
    public static void remove(TagEntity tagEntity) {
        ensureList();
        for (int i = 0; i < tagEntities.size(); i++) {
            String id = tagEntity.getId();
            TagEntity _tagEntity = tagEntities.get(i);
            if (id != null && id.equals(_tagEntity.getId())) {
                tagEntities.remove(_tagEntity);
                // Setting i to -1 restarts the scan at 0 after each removal; with two entries of
                // id 1, the first is removed, the second shifts to index 0 and is removed too.
                i = -1;
            }
        }
    }

    /**
     * A match needs both name and id non-null and equal, so a tag with a null name or id is never
     * found and add appends it every time.
     */
    public static boolean isExists(TagEntity tagEntity) {
        ensureList();
        boolean isExists = false;
        for (int i = 0; i < tagEntities.size(); i++) {
            String name = tagEntity.getName();
            String id = tagEntity.getId();
            if (name != null && name.equals(tagEntities.get(i).getName())
                    && id != null && id.equals(tagEntities.get(i).getId())
                    ) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }





}
