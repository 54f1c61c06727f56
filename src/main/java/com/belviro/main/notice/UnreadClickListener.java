package com.belviro.main.notice;

/**
 * Receives the list position of a tapped row that has no count.
 */
public interface UnreadClickListener {
    void setOnClick(int position);
}
