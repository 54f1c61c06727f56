/*
 * Inflates one feed card and fills it from either a BaseItem through setData or a ManagerMailItem
 * through setLeaveMessageData. The card shows the author head, name, time, text, an image grid or
 * a video player, like and reply counts, and a reply list. Taps on the action buttons, reply rows
 * and video thumbnail are forwarded with the card position to the BabyShowListener given to
 * setOnShowItemClick. The position comes from the last Integer passed to setTag and stays 0 until
 * then. Reply row taps read mReplyData, so one of the two fill methods has to run before a reply
 * row can be handled.
 */
package com.belviro.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.adapter.ReplyAdapter;
import com.belviro.main.common.image.GlideUtil;
import com.belviro.main.common.util.BabyShowListener;
import com.belviro.main.common.util.T;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.BaseItem;
import com.belviro.main.model.ReplyData;
import com.belviro.main.model.User;
import com.belviro.main.report.managermailreport.ManagerMailItem;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;

/**
 * 展示数据的Item
 */
public class ShowView extends FrameLayout {
    private TextView item_reply_text_btn;
    public TextView authorname;
    public ImageView author;
    public TextView time;
    public TextView title;
    public NineGridView images;
    private ImageView good;
    private ImageView comment;
    private RelativeLayout layoutgood;
    private LinearLayout layoutcomment;
    private RelativeLayout layoutcollect;
    private LinearLayout layoutShare;
    private LinearLayout layoutDownload;
    private LinearLayout layoutdelete;

    private TextView countgood;

    private TextView goodusername;
    private TextView countcomment;
    private RelativeLayout item_babyshow_praise_detail;
    private RigidListView replys;

    private Context mContext;
    public LinearLayout mCardView;
    /**
     * Index of this card in its list, kept from the last Integer tag; every callback passes it
     * back so the receiver can find the item.
     */
    private int position;
    /** 评论数据 */
    private ArrayList<ReplyData> mReplyData;
    /**
     * Receiver of all click callbacks; each handler checks it for null and does nothing while it
     * is unset.
     */
    private BabyShowListener mOnShowItemClick;
    private JCVideoPlayerStandard mVideoPlayer;
    private View line2;

    public ShowView(Context context) {
        this(context, null);
    }

    public ShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors end here. The item layout is inflated into this frame with
     * attachToRoot true before init runs, because init finds its children by id and they only
     * exist after the inflate.
     */
    public ShowView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_babyshow, this, true);
        init();
    }

    /**
     * Finds the child views and wires one shared click listener to the reply button and the action
     * layouts; that listener tells them apart by view id.
     */
    private void init() {
        time = (TextView) findViewById(R.id.item_babyshow_time);
        good = (ImageView) findViewById(R.id.item_babyshow_good);
        comment = (ImageView) findViewById(R.id.item_babyshow_comment);
        item_babyshow_praise_detail = (RelativeLayout) findViewById(R.id.item_babyshow_praise_detail);
        countgood = (TextView) findViewById(R.id.item_babyshow_praise_count);
        goodusername = (TextView) findViewById(R.id.item_good_username);
        countcomment = (TextView) findViewById(R.id.item_babyshow_comment_count);
        layoutgood = (RelativeLayout) findViewById(R.id.item_babyshow_layout_praise);
        layoutcomment = (LinearLayout) findViewById(R.id.item_babyshow_layout_comment);
        layoutShare = (LinearLayout) findViewById(R.id.item_babyshow_layout_share);
        layoutcollect = (RelativeLayout) findViewById(R.id.item_babyshow_layout_collect);
        layoutdelete = (LinearLayout) findViewById(R.id.item_babyshow_layoutdelete);
        layoutDownload = (LinearLayout) findViewById(R.id.item_babyshow_layoutdownload);
        item_reply_text_btn = (TextView) findViewById(R.id.item_reply_text_btn);
        item_reply_text_btn.setOnClickListener(mOnClickListener);
        replys = (RigidListView) findViewById(R.id.item_babyshow_reply_list);
        line2 = findViewById(R.id.line2);
        // 去除分割线
        replys.setDivider(0);

        layoutgood.setOnClickListener(mOnClickListener);
        layoutcomment.setOnClickListener(mOnClickListener);
        layoutcollect.setOnClickListener(mOnClickListener);
        layoutdelete.setOnClickListener(mOnClickListener);
        layoutShare.setOnClickListener(mOnClickListener);
        replys.setOnItemClickListener(mOnItemClickListener);
        replys.setOnItemLongClickListener(mOnItemLongClickListener);
        layoutDownload.setOnClickListener(mOnClickListener);
        mCardView = (LinearLayout) findViewById(R.id.cardview_praise_reply);
        authorname = (TextView) findViewById(R.id.item_babyshow_name);
        author = (ImageView) findViewById(R.id.item_babyshow_author);
        time = (TextView) findViewById(R.id.item_babyshow_time);
        title = (MyTextView2) findViewById(R.id.item_babyshow_title);
        // A long press copies the trimmed title text and shows a short notice. Returning true
        // consumes the long press.
        title.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Util.copyText(mContext, title.getText().toString().trim());
                T.showShort(mContext, "复制文本成功");
                return true;
            }
        });
        images = (NineGridView) findViewById(R.id.item_babyshow_img_grid);
        mVideoPlayer = (JCVideoPlayerStandard) findViewById(R.id.video_player);
        // A tap on the video thumbnail is reported through onOpenVideoClick with this card's
        // position.
        mVideoPlayer.thumbImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnShowItemClick != null) {
                    mOnShowItemClick.onOpenVideoClick(position);
                }
            }
        });
    }

    /**
     * A tap on a reply row starts a reply to that comment. If someone other than the current user
     * sent the reply, that sender's name and id are passed as the target. For the user's own
     * reply, an empty name and the user's own account id are passed. In both cases the reply's
     * business id goes along. huiFuPosition indexes mReplyData, and the rows shown are always a
     * prefix of that list, so the index matches.
     */
    private RigidListView.OnItemClickListener mOnItemClickListener = new RigidListView.OnItemClickListener() {
        @Override
        public void onItemClick(View convertView, ListAdapter adapter, int huiFuPosition) {
            if (mOnShowItemClick != null) {
                User user = UserDataManager.getInstance().getUser();
                if (user.account_id != mReplyData.get(huiFuPosition).getSender_id()) {
                    mOnShowItemClick.onCommentClick(position, mReplyData.get(huiFuPosition).getBusiness_id(),
                            mReplyData.get(huiFuPosition).getSender_name(), mReplyData.get(huiFuPosition).getSender_id());
                } else {
                    mOnShowItemClick.onCommentClick(position, mReplyData.get(huiFuPosition).getBusiness_id(), "", user.account_id);
                }
            }
        }
    };

    /**
     * A long press on a reply row reports the card position and the reply's index, which the
     * receiver uses for deletion.
     */
    private RigidListView.OnItemLongClickListener mOnItemLongClickListener = new RigidListView.OnItemLongClickListener() {

        @Override
        public void onItemLongClick(View convertView, ListAdapter adapter, int huiFuPosition) {
            if (mOnShowItemClick != null) {
                mOnShowItemClick.onCommentDeleteClick(position, huiFuPosition);
            }
        }
    };

    /**
     * Routes taps by view id. The reply text button and the comment layout send the same call:
     * business id -1 and an empty name with the current user's account id, which marks a new
     * comment on the post rather than a reply to a comment.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_reply_text_btn:
                    if (mOnShowItemClick != null) {
                        User user = UserDataManager.getInstance().getUser();
                        mOnShowItemClick.onCommentClick(position, -1L, "", user.account_id);
                    }
                    break;
                case R.id.item_babyshow_layout_praise:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onGoodClik(position);
                    }
                    break;
                case R.id.item_babyshow_layout_comment:
                    if (mOnShowItemClick != null) {
                        User user = UserDataManager.getInstance().getUser();
                        mOnShowItemClick.onCommentClick(position, -1L, "", user.account_id);
                    }
                    break;
                case R.id.item_babyshow_layout_share:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onShareClick(position);
                    }
                    break;
                case R.id.item_babyshow_layoutdownload:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onDownLoadClick(position);
                    }
                    break;
                case R.id.item_babyshow_layoutdelete:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onDeleteClick(position);
                    }
                    break;
                case R.id.item_babyshow_layout_collect:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onCollectClick(position);
                    }
                    break;
            }
        }
    };

    /**
     * Fills the card from a mail item. The head, name, time, title, grid, reply count, reply list
     * and delete action are set here. Likes, video, share and the praise detail keep whatever
     * state they had before.
     */
    public void setLeaveMessageData(ManagerMailItem data) {
        // The URL is stored as the tag and the default head is shown first, so the old picture is
        // replaced at once. The load only starts when the tag is non-null and still equals the
        // URL.
        author.setTag(data.picture_url);
        author.setImageResource(R.drawable.default_head);
        if (author.getTag() != null && author.getTag().equals(data.picture_url)) {
            GlideUtil.showImage(mContext, data.picture_url, author);
        }
        authorname.setText(data.account_name);
        time.setText(Util.getRightDisplayTime(data.publish_time));
        title.setText(data.content);
        // 设置图片
        ArrayList<String> paths = new ArrayList<>();
        // Each comma-separated piece of content becomes one grid path. Empty pieces in the middle
        // are kept, so "a,,b" gives three paths. Empty content gives an empty grid.
        if (!TextUtils.isEmpty(data.content)) {
            String[] urls = data.content.split(",");
            if (urls != null && urls.length > 0) {
                for (int i = 0; i < urls.length; i++) {
                    paths.add(urls[i]);
                }
            }
            images.setAdapter(paths);
        } else {
            images.setAdapter(paths);
        }
        images.setNeedDownload(true);
        int replycount = data.getNum_of_reply();
        // The label is capped at 99: a count of 150 shows "(99+)" and 5 shows "(5)".
        if (replycount > 99) {
            countcomment.setText("(99+)");
        } else {
            countcomment.setText("(" + replycount + ")");
        }
        if (data.getmReplys() != null) {
            mReplyData = data.getmReplys();
            ArrayList<ReplyData> reps = null;
            // Only the first REPLY_MAX_SIZE replies go to the adapter. mReplyData keeps the full
            // list, so indices from row taps still resolve against it.
            if (mReplyData.size() > Constants.REPLY_MAX_SIZE) {
                reps = new ArrayList<>();
                for (int i = 0; i < Constants.REPLY_MAX_SIZE; i++) {
                    reps.add(mReplyData.get(i));
                }
            } else {
                reps = mReplyData;
            }
            replys.setAdapter(new ReplyAdapter(mContext, reps));
        } else {
            mReplyData = new ArrayList<>();
            replys.setAdapter(new ReplyAdapter(mContext, mReplyData));
        }
        // Delete is hidden first and then shown only when the current user published this item, so
        // a value from an earlier fill does not carry over.
        layoutdelete.setVisibility(GONE);
        if (data.publisher_id == UserDataManager.getInstance().getUser().account_id) {
            layoutdelete.setVisibility(VISIBLE);
        }

    }

    /**
     * Integer tags also update position. The tag is stored in every case, so getTag works as
     * usual. Non-Integer tags leave position unchanged.
     */
    @Override
    public void setTag(Object tag) {
        if (tag instanceof Integer) {
            this.position = (int) tag;
        }
        super.setTag(tag);
    }

    public void setOnShowItemClick(BabyShowListener onShowItemClick) {
        this.mOnShowItemClick = onShowItemClick;
    }

    /**
     * Returns an empty string for null or the literal text "null"; any other value is returned as
     * is.
     */
    private String changeNullToEmpty(String oldString) {
        String newString = "";
        if (oldString != null && !oldString.equals("null")) {
            newString = oldString;
        }
        return newString;
    }

    /**
     * Fills the card from a feed item. isShare shows or hides the share action. type picks the
     * delete rule applied at the end.
     */
    public void setData(BaseItem data, boolean isShare, int type) {
        author.setTag(data.head_url);
        author.setImageResource(R.drawable.default_head);
        if (author.getTag() != null && author.getTag().equals(data.head_url)) {
            GlideUtil.showImage(mContext, data.head_url, author);
        }
        authorname.setText(data.publisher_name);
        time.setText(Util.getRightDisplayTime(data.publish_time));
        title.setText(changeNullToEmpty(data.title));
        // The raw content string is kept on the grid as its tag before any URL rewriting.
        images.setTag(data.content);
        //视频展示
        if (TextUtils.isEmpty(data.videoUrls)) {
            // 设置图片
            ArrayList<String> paths = new ArrayList<>();
            // Without a video, each non-empty URL has "/b/" replaced by "/s/" before it reaches
            // the grid, so "x/b/1.jpg" becomes "x/s/1.jpg". Empty pieces are added unchanged.
            if (!TextUtils.isEmpty(data.content)) {
                String[] urls = data.content.split(",");
                if (urls != null && urls.length > 0) {
                    for (int i = 0; i < urls.length; i++) {
                        if (urls[i] != null && !urls[i].equals("")) {
                            urls[i] = urls[i].replace("/b/", "/s/");
                        }
                        paths.add(urls[i]);
                    }
                }
                images.setAdapter(paths);
            } else {
                images.setAdapter(paths);
            }
            images.setVisibility(VISIBLE);
            mVideoPlayer.setVisibility(GONE);
            layoutDownload.setVisibility(GONE);
        } else {
            // With a video, only the first comma-separated video URL is set up on the player. The
            // first content URL, with "/s/" turned into "/b/", becomes the thumbnail. The grid is
            // hidden and the download action is shown.
            mVideoPlayer.setVisibility(VISIBLE);
            layoutDownload.setVisibility(VISIBLE);
            images.setVisibility(GONE);
            String[] video_urls = data.videoUrls.split(",");
            mVideoPlayer.setUp(video_urls[0], 1, "");
            String[] urls = data.content.split(",");
            if (urls != null && urls.length > 0) {
                GlideUtil.showAngleImage(mContext, urls[0].replaceAll("/s/", "/b/"), mVideoPlayer.thumbImageView);
            }
        }
        images.setNeedDownload(true);
        // Same 99 cap as the comment count.
        if (data.getNum_of_like() > 99) {
            countgood.setText("(99+)");
        } else {
            countgood.setText("(" + data.getNum_of_like() + ")");
        }

		// At most nine liker names are listed. For 1 to 9 likes the whole name string is shown
		// followed by the count. Above nine, the first nine comma-separated names are joined, each
		// with a trailing comma, and followed by "等" and the count. For example, 12 likes gives
		// nine names and "等12人觉得很赞".
		final int MAX_COUNT = 9;
        if (data.getNum_of_like() > 0) {
            if (data.getNum_of_like() <= MAX_COUNT) {
                goodusername.setText(data.getName_of_like() + "," + data.getNum_of_like() + "人觉得很赞");
            } else {
                String[] split = data.getName_of_like().split(",");
                final StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < MAX_COUNT; i++) {
                    buffer.append(split[i]).append(",");
                }
                goodusername.setText(buffer.toString() + "等" + data.getNum_of_like() + "人觉得很赞");
            }
            item_babyshow_praise_detail.setVisibility(VISIBLE);
            line2.setVisibility(VISIBLE);
        } else {
            goodusername.setText("");
            item_babyshow_praise_detail.setVisibility(GONE);
            line2.setVisibility(GONE);
        }

        // The like icon follows islike, and the comment icon below follows whether the reply count
        // is above zero.
        if (data.islike) {
            good.setImageResource(R.drawable.icon_praised);
        } else {
            good.setImageResource(R.drawable.icon_praise);
        }
        int replycount = data.getNum_of_reply();
        if (replycount > 99) {
            countcomment.setText("(99+)");
        } else {
            countcomment.setText("(" + replycount + ")");
        }
        // The whole reply list goes to the adapter here, with no REPLY_MAX_SIZE cut.
        if (data.getmReplys() != null) {
            mReplyData = data.getmReplys();
            replys.setAdapter(new ReplyAdapter(mContext, mReplyData));
        } else {
            mReplyData = new ArrayList<>();
            replys.setAdapter(new ReplyAdapter(mContext, mReplyData));
        }

        if (replycount > 0) {
            comment.setImageResource(R.drawable.icon_commented);
        } else {
            comment.setImageResource(R.drawable.icon_comment);
        }

        // The praise and reply card is VISIBLE unless both counts are zero. In that case it is
        // INVISIBLE, which still keeps its space in the layout.
        if (data.getNum_of_like() > 0 && replycount > 0) {
            mCardView.setVisibility(VISIBLE);
        } else if (data.getNum_of_like() == 0 && replycount == 0) {
            mCardView.setVisibility(INVISIBLE);
        } else {
            mCardView.setVisibility(VISIBLE);
        }
        if (isShare) {
            layoutShare.setVisibility(VISIBLE);
        } else {
            layoutShare.setVisibility(GONE);
        }

        Log.d("curr account type:", ""+UserDataManager.getInstance().getUser().account_type);
        // Delete is hidden first; either rule below may then show it. With type 0, it is shown to
        // the publisher, an account_type 1 user, or when getClassiterm().isMain is true. With type
        // 1, it is shown only to the publisher or an account_type 1 user. Any other type keeps it
        // hidden.
        layoutdelete.setVisibility(GONE);
        if ((data.publisher_id == UserDataManager.getInstance().getUser().account_id || UserDataManager
                .getInstance().getUser().account_type == 1 || UserDataManager.getInstance().getClassiterm().isMain)
                && type == 0) {
            layoutdelete.setVisibility(VISIBLE);
        }
        if (type == 1 && (UserDataManager.getInstance().getUser().account_type == 1 || data.publisher_id == UserDataManager
                .getInstance().getUser().account_id)) {
            layoutdelete.setVisibility(VISIBLE);
        }
    }
}
