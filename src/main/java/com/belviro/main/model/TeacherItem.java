/*
 * Holds one teacher or contact as public fields and orders them for a letter-indexed list.
 * getFirstLetter reduces the pinyin initials to one uppercase letter or "#". compareTo sorts by
 * that letter first and then by the full initials.
 */
package com.belviro.main.model;

import java.io.Serializable;

/**
 * 教师（或联系人）信息
 */
public class TeacherItem implements Serializable, Comparable<TeacherItem> {
    private static final long serialVersionUID = 1L;

    public long teacher_id;
    public String teacher_name;
    public String picture_url;
    // 姓名拼音首字母串（排序用）
    public String first_letter;
    // 分组首项显示的字母（只有每组第一项设置）
    public String firstLetter;
    public String position;
    public String telephone;
    public String cornet;
    public String course;
    public String im_id;

    public TeacherItem() {
    }

    /**
     * 索引字母：拼音首字母的第一个字母（大写），非字母归入 "#"
     */
    public String getFirstLetter() {
        if (first_letter == null || first_letter.length() == 0) {
            return "#";
        }
        char c = Character.toUpperCase(first_letter.charAt(0));
        // Checked after uppercasing, so "zs" gives "Z", while "1a" or a non-Latin first character
        // gives "#".
        if (c < 'A' || c > 'Z') {
            return "#";
        }
        return String.valueOf(c);
    }

    public String getIm_id() {
        return im_id;
    }

    @Override
    public int compareTo(TeacherItem another) {
        // Each side is a one-character string, and "#" comes before "A" in character order, which
        // is why the two checks below override r whenever either side is "#".
        int r = getFirstLetter().compareTo(another.getFirstLetter());
        if (r != 0) {
            // "#" 排在最后
            if ("#".equals(getFirstLetter())) {
                return 1;
            }
            if ("#".equals(another.getFirstLetter())) {
                return -1;
            }
            return r;
        }
        // A tie on the letter falls back to the full initials, uppercased: "ZS" and "zw" compare
        // as "ZS" before "ZW"; null initials count as empty and come first within the "#" group.
        String a = first_letter == null ? "" : first_letter.toUpperCase();
        String b = another.first_letter == null ? "" : another.first_letter.toUpperCase();
        return a.compareTo(b);
    }
}
