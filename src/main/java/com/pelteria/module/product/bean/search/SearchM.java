/*
 * Groups two lists of the same keywordM type, one for the member's own search history and one for
 * hot keywords, so both can be shown with the same item handling.
 */
package com.pelteria.module.product.bean.search;

import java.util.List;

/**
 * 会员的搜索记录与搜索热词
 */
public class SearchM {
    private List<keywordM> memberSearchHistoryList;
    private List<keywordM> keywordHeatList;

    public List<keywordM> getMemberSearchHistoryList() {
        return memberSearchHistoryList;
    }

    public void setMemberSearchHistoryList(List<keywordM> memberSearchHistoryList) {
        this.memberSearchHistoryList = memberSearchHistoryList;
    }

    public List<keywordM> getKeywordHeatList() {
        return keywordHeatList;
    }

    public void setKeywordHeatList(List<keywordM> keywordHeatList) {
        this.keywordHeatList = keywordHeatList;
    }

    /**
     * 一个关键字
     */
    public static class keywordM {
        /**
         * keyWord has a capital W, so its getter is getKeyWord, and anything that matches by field
         * name must use that exact spelling.
         */
        private String keyWord;

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }
    }
}
