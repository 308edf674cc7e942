package com.quavonia.memo.utilities;

import com.quavonia.memo.models.ChecklistContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A checklist note's content is a JSON array of ChecklistContent.
 */
public class ChecklistUtils {
    private static final Gson GSON = new Gson();

    public static List<ChecklistContent> convertToList(String json) {
        return GSON.fromJson(json, new TypeToken<List<ChecklistContent>>() {
        }.getType());
    }

    public static String convertToJsonString(List<ChecklistContent> list) {
        return GSON.toJson(list);
    }

    /**
     * The checklist as text, one row a line: "☐ " before an unticked item, "☑ " before a ticked one.
     */
    public static String getCheckListContent(String json) {
        List<ChecklistContent> list = convertToList(json);
        StringBuilder text = new StringBuilder();
        if (list != null) {
            for (ChecklistContent item : list) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(item.getChecked() ? "☑ " : "☐ ").append(item.getContent());
            }
        }
        return text.toString();
    }
}
