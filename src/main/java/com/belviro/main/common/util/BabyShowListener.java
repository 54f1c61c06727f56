package com.belviro.main.common.util;

/**
 * 邦邦秀：回调接口
 */
public interface BabyShowListener {

    //赞
    void onGoodClik(int position);

    //评论
    void onCommentClick(int position, long cmtId, String content, long replyId);

    //查看更多评论
    void onMoreClick(int position);

    //收藏
    void onCollectClick(int position);

    //分享
    void onShareClick(int position);

    //删除
    void onDeleteClick(int position);

    //下载视频
    void onDownLoadClick(int position);

    //点击视频，打开视频
    void onOpenVideoClick(int position);

    //删除评论
    void onCommentDeleteClick(int position, int commentId);

}
