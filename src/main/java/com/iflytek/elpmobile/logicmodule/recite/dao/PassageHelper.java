/*
 * Parses passage JSON into PassageInfo lists and per-passage sentence and phrase data. It also
 * loads a passage's resource text through the Director cache by walking from book code to unit to
 * passage. parseDetails serves the DetailHelper list parse. parsePassage turns a passage's
 * sentence JSON into a PassagePhrInfo. getPhoneticContent fetches the phonetic resource and trims
 * it to its [content] section.
 */
package com.iflytek.elpmobile.logicmodule.recite.dao;

import com.iflytek.elpmobile.logicmodule.book.dao.DetailHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.book.model.DetailInfo;
import com.iflytek.elpmobile.logicmodule.book.model.UnitInfo;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.model.PassageInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.PassagePhrInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.SentenceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassageHelper implements DetailHelper {

    /**
     * @param builder json字符串
     * @return 短语句子时间
     * @description 解析课文内容(句子: 短语)
     */
    public PassagePhrInfo parsePassage(StringBuilder builder) {
        try {
            PassagePhrInfo info = null;
            // Returns null for null or empty input, for a JSON error, and when "Sentences" is
            // empty.
            if (builder == null || builder.length() == 0) {
                return info;
            }
            // Text ahead of the first '{' is removed so the parser sees an object. The builder is
            // changed in place, and this trimmed buffer is what setContent receives. With no '{'
            // at all nothing is removed, the parse throws, and null results.
            int index = builder.indexOf("{");

            if (index > 0) {
                builder.delete(0, index);
            }

            // getJSONArray throws when "Sentences" is missing or not an array, which ends in the
            // catch and a null result.
            JSONArray jsonArray = new JSONObject(builder.toString()).getJSONArray("Sentences");
            int size = getArrayCount(jsonArray);
            if (size > 0) {
                info = new PassagePhrInfo(size);
                parseJson(info.getSentences(), jsonArray);
                info.setContent(builder);
            }
            return info;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    private int getArrayCount(JSONArray arr) {
        return arr == null ? 0 : arr.length();
    }

    /**
     * Fills one slot per array element. An element that is not a JSON object, or that can't be
     * read, leaves a null slot, so indices stay aligned with the source array.
     */
    private void parseJson(SentenceInfo[] sentencesInfos, JSONArray arr) {
        for (int i = 0; i < sentencesInfos.length; i++) {
            try {
                Object obj = arr.get(i);
                if ((obj instanceof JSONObject) == false) {
                    sentencesInfos[i] = null;
                } else {
                    sentencesInfos[i] = new SentenceInfo();
                    sentencesInfos[i].setPhrases((JSONObject) obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sentencesInfos[i] = null;
            }
        }
    }

    @Override
    public List<DetailInfo> parseDetails(StringBuilder builder) {
        // Returns an empty list, not null, when the text isn't valid JSON or has no "Passages"
        // array.
        List<DetailInfo> details = new ArrayList();
        JSONObject pJson = null;
        try {
            pJson = new JSONObject(builder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pJson == null) {
            return details;
        }
        JSONArray pArr = pJson.optJSONArray("Passages");
        if (pArr != null) {
            parsePassageJson(details, pArr);
        }
        return details;
    }

    /**
     * Entries that are not objects are skipped. optString gives "" for missing keys, so absent
     * fields become empty strings rather than null. AudioFile is stored as the mp3 key and
     * SyncopateFile as the txt key.
     */
    private void parsePassageJson(List<DetailInfo> unitInfos, JSONArray pArr) {
        for (int i = 0; i < pArr.length(); i++) {
            JSONObject pJson = pArr.optJSONObject(i);
            if (pJson != null) {
                String Id = pJson.optString("Id");
                String UnitId = pJson.optString("UnitId");
                String BookCode = pJson.optString("BookCode");
                String UnitCode = pJson.optString("UnitCode");
                String Title = pJson.optString("Title");
                String TitleTranslate = pJson.optString("TitleTranslate");
                String AudioFile = pJson.optString("AudioFile");
                String SyncopateFile = pJson.optString("SyncopateFile");
                String PhoneticFile = pJson.optString("PhoneticFile");

                PassageInfo pass = new PassageInfo();
                pass.setId(Id);
                pass.setUnitId(UnitId);
                pass.setBookCode(BookCode);
                pass.setUnitCode(UnitCode);
                pass.setTitle(Title);
                pass.setTitleTranslate(TitleTranslate);
                pass.setPhoneticFile(PhoneticFile);
                pass.setMp3Key(AudioFile);
                pass.setTxtKey(SyncopateFile);

                unitInfos.add(pass);
            }

        }

    }

    @Override
    public boolean parseDetail(StringBuilder builder, DetailInfo detail) {
        return false;
    }

    public PassagePhrInfo getPassagePhrInfo(PassageInfo passage) {
        // Resolves the book by the passage's book code, then the unit by unit code, then asks
        // Director for the phrase data; null handling at each step is left to Director.
        BookInfo bookInfo = Director.getInstance().getBook(passage.getBookCode());
        UnitInfo unitInfo = Director.getInstance().getUnit(bookInfo, passage.getUnitCode());

        PassagePhrInfo passPhrInfo = Director.getInstance().getPassagePhrase(unitInfo, passage);

        return passPhrInfo;
    }

    public String getPhoneticSentence(PassageInfo passage) {
        StringBuilder builer = getPhoneticContent(passage);
        // Gives "" when getPhoneticContent returns null.
        return builer != null ? builer.toString() : "";
    }

    public StringBuilder getPhoneticContent(PassageInfo passage) {
        BookInfo bookInfo = Director.getInstance().getBook(passage.getBookCode());
        UnitInfo unitInfo = Director.getInstance().getUnit(bookInfo, passage.getUnitCode());

        // The builder returned here is trimmed in place by parsePhoneticContent.
        StringBuilder builder = Director.getInstance().getResourceContent(unitInfo, passage.getPhoneticFile());

        // null is returned both when the resource is missing and when it has no [content] marker.
        if (parsePhoneticContent(builder) == false) {
            builder = null;
        }
        return builder;
    }

    /**
     * @description 截取[content]段落的内容, 截止到下一个以'['开头的行
     */
    private boolean parsePhoneticContent(StringBuilder builder) {
        // The final delete starts this many chars before the stopping newline, so for CRLF text
        // the '\r' ending the last kept line goes too.
        final int MAX_LINE_LENGTH = 1;
        if (builder != null) {

            int index = 0;
            // Without the marker the buffer is emptied and false returned. Otherwise the buffer is
            // cut to the lines after the header line, up to the first line that starts with '['.
            int last = builder.indexOf("[content]");
            if (last < 0) {
                builder.setLength(0);
                return false;
            } else {
                // Example with "[content]\r\nab\r\n[x]" (length 18): the first newline is at 10,
                // so index becomes 11. The next newline is at 14 and char 15 is '[', so
                // delete(13,18) then delete(0,11) leave "ab".
                do {
                    last = builder.indexOf("\n", last + 1);
                    if (last < 0) {
                        // No further newline: the section runs to the end of the buffer.
                        last = builder.length() + MAX_LINE_LENGTH;
                    }
                    // index is set once, to the char after the newline ending the header line, so
                    // everything through that line is dropped.
                    if (index == 0) {
                        index = last + 1;
                    }
                    // The scan reached the end of the buffer, or passed it in the no-newline case,
                    // so the section runs to the end.
                    if (last >= builder.length() - 1) {
                        break;
                    }
                    if (builder.charAt(last + 1) == '[') {
                        break;
                    }
                    if (last <= 0) {
                        break;
                    }
                } while (true);

                builder.delete(last - MAX_LINE_LENGTH, builder.length());
                builder.delete(0, index);
                return true;
            }
        }

        return false;
    }

}
