/*
 * Drives the school-space home screen: a header with an advertising banner and up to four module
 * entries, above a paged feed of school posts that users can like, comment on, share, download and
 * delete. onResume and onHiddenChanged reload everything through initData (banner),
 * requestSchoolShare(0, 1) (feed) and refreshDot (header badges), unless stopRefresh asks to skip
 * one reload. Row callbacks in mListener and mOnSendListener call the server and, on success, edit
 * the AlbumnItem held in albumnData in place before calling notifyDataSetChanged on the adapter.
 * The position, receiverName and receiverId fields carry the row and reply target from a click to
 * the asynchronous response that later reads them.
 */
package com.belviro.main.school;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.loopj.android.http.RequestParams;
import com.belviro.main.BbcApplication;
import com.belviro.main.R;
import com.belviro.main.activity.ActivityViewWebActivity;
import com.belviro.main.activity.MainActivity;
import com.belviro.main.activity.MainFunHomeActivity;
import com.belviro.main.activity.RecordActivity;
import com.belviro.main.adapter.TeacherCommunityAdapter;
import com.belviro.main.albumn.AlbumnData;
import com.belviro.main.albumn.AlbumnItem;
import com.belviro.main.babyworks.ListBabyWorksActivity;
import com.belviro.main.banner.BannerView;
import com.belviro.main.banner.holder.BannerViewHolder;
import com.belviro.main.banner.holder.HolderCreator;
import com.belviro.main.banner.holder.ViewHolder;
import com.belviro.main.common.base.BaseMainFragment;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.BabyShowListener;
import com.belviro.main.common.util.CheckUtils;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.component.ComponentManager;
import com.belviro.main.component.ComponentParent;
import com.belviro.main.cook.DetailCookActivity;
import com.belviro.main.download.DownLoadConfirmActivity;
import com.belviro.main.listener.SoftKeyboardStateWatcher;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.ReplyData;
import com.belviro.main.notice.CommonDialog;
import com.belviro.main.redpoint.RedData;
import com.belviro.main.school_news.ListSchoolNewsActivity;
import com.belviro.main.service.share.SocialShareService;
import com.belviro.main.view.InputMessageView;
import com.belviro.main.xinkaipu.XinKaiPuTestWebActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Registers itself as the banner's page-click listener (in setBanner), so taps on advertising
 * pages arrive in onPageClick.
 */
public class MainPubSchoolFragment extends BaseMainFragment implements BannerView.BannerPageClickListener{
	
    @BindView(R.id.public_head_title)
    TextView          			public_head_title;
    @BindView(R.id.banner)
    BannerView        			banner;
    @BindView(R.id.listview_school_fragment)
    MainSchoolListView        	mListView;
    @BindView(R.id.progress_school_fragment)
    View              			mProgress;
    @BindView(R.id.public_head_in)
    TextView          			publishBtn;
    @BindView(R.id.inputview_school_show)
    InputMessageView  			mInputView;
    @BindView(R.id.layout_head_school)
    RelativeLayout    			layout_head_school;
    @BindView(R.id.mainschool_top)
    LinearLayout      			mainschool_top;

    /**
     * Cached advertising entries; initData fetches from the server only while this holds no
     * entries, otherwise it rebuilds the banner from the cache.
     */
    private AdvertiseData advertiseData = new AdvertiseData();
    /**
     * Feed data shared by every TeacherCommunityAdapter this fragment creates, so replacing the
     * adapter keeps the loaded posts.
     */
    private AlbumnData albumnData = new AlbumnData();
    private TeacherCommunityAdapter mAdapter;
    /**
     * List size just before a feed response is parsed; onEnd compares it with currentCount to tell
     * the list whether the page added rows.
     */
    int                				previousCount;
    private RedData redData = new RedData();
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    // 存放school模块数据
    private ArrayList<ComponentParent> componentParents;
    /**
     * Set by onDownLoadClick or setStopRefresh; the next onResume or onHiddenChanged clears it and
     * skips its reload, so returning from the download screen keeps the feed where it was.
     */
    private boolean  			stopRefresh    = false;
    int                			currentCount;
    /**
     * Adapter index of the row last acted on; the like, comment and delete responses read this
     * field when they arrive rather than a value captured at request time.
     */
    private int       			position;
    /**
     * Header height in dp, converted to pixels in onScroll; onCreateView sets 265 from KitKat
     * onwards and 245 below.
     */
    private int       			head_height    = 265;
    public boolean    			isLiking       = false;                               // 防止点赞事件连续被响应
    private SocialShareService 	shareService;
    /**
     * Name and account id of the user being replied to, stored by onCommentClick and used by
     * onSend only when parent_id is not -1.
     */
    private String     			receiverName;
    private long      			receiverId;
    public boolean    			isDeleting     = false;                              // 防止删除事件连续被响应
    private SoftKeyboardStateWatcher softKeyboardStateWatcher;     // 软键盘状态监听
    private Unbinder  			unbinder;
    /**
     * Maps the four header layouts to componentParents by index: teachers 0, news 1, pictures 2,
     * cook 3. When fewer components are loaded the matching parent stays null and the tap does
     * nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ComponentParent parent = null;
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.school_teachers_layout:
                    if (componentParents.size()>=1){
                        parent = componentParents.get(0);
                    }
                    break;
                case R.id.school_news_layout:
                    if (componentParents.size()>=2){
                        parent = componentParents.get(1);
                    }
                    break;
                case R.id.school_pic_layout:
                    if (componentParents.size() >= 3) {
                        parent = componentParents.get(2);
                    }
                    break;
                case R.id.school_cook_layout:
                    if (componentParents.size() >= 4) {
                        parent = componentParents.get(3);
                    }
                    break;
            }
            // The target screen is chosen from the component's identify string, not from which
            // layout was tapped, so the tapped layout opens whatever module sits at its index. The
            // check only proceeds when Util.showVipNotice returns false for the module's VIP flag.
            if(parent != null && !Util.showVipNotice(getContext(),parent.isVip())) {
                if("tOfficalWebsite".equals(parent.getIdentify()) || "sOfficalWebsite".equals(parent.getIdentify())){
                    //进入学校官网
                	if (CheckUtils.isApkInDebug(getContext()) && UserDataManager.getInstance().getAppType() == 3) {
	            		Intent test = new Intent(getContext(),XinKaiPuTestWebActivity.class);
	            		startActivity(test);
	            	}else {
	            		Intent schoolGardenintent = new Intent(getContext(), MainFunHomeActivity.class);
	            		schoolGardenintent.putExtra("pageTitle", parent.getName());
	            		schoolGardenintent.putExtra("send_web_url", parent.getWebUrl());
	            		schoolGardenintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            		startActivity(schoolGardenintent);
	            	}              
                }else if("tSchoolNews".equals(parent.getIdentify()) || "sSchoolNews".equals(parent.getIdentify())){
                    //进入学校新闻
                    intent.putExtra("pageTitle",parent.getName());
                    intent.setClass(getContext(), ListSchoolNewsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 1);
                }else if("tStudentWork".equals(parent.getIdentify()) || "sStudentWork".equals(parent.getIdentify())){
                    //进入学生作品
                    intent.putExtra("pageTitle",parent.getName());
                    intent.setClass(getContext(),ListBabyWorksActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 1);
                }else if("tWeekCook".equals(parent.getIdentify()) ||  "sWeekCook".equals(parent.getIdentify())){
                    //进入本周菜谱
                    intent.putExtra("pageTitle",parent.getName());
                    intent.setClass(getContext(), DetailCookActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent,1);
                }
            }

        }
    };

    /**
     * Row callbacks from TeacherCommunityAdapter; each receives an adapter index into albumnData.
     */
    private BabyShowListener mListener        = new BabyShowListener() {

        @Override
        public void onOpenVideoClick(final int position) {
        }

        @Override
        public void onGoodClik(final int pos) {
            MainPubSchoolFragment.this.position = pos;
            final AlbumnItem data = albumnData.getItem(pos);
            if (data != null) {
                if (data.islike) {
                    delete(data.goodId, 10023);
                } else if (!isLiking) {
                    isLiking = true;
                    Long id = data.getMessage_id();
                    Long senderId = UserDataManager.getInstance().getUser()
                            .getAccount_id();
                    String[] key = new String[] { "business_type", "business_id",
                            "reply_type", "sender_id", "receiver_id" };
                    // Values line up with the key array above: business_type 10014, business_id
                    // the post id, reply_type 1, sender the current user, receiver 0.
                    Object[] value = new Object[] { 10014, id, 1, senderId, 0 };
                    RequestParams params = Util.buildPostParams(key, value);
                    client.post(getContext(), Macro.replyMessageUrl, params,
                            new MyJsonResponse() {
                                @Override
                                public void onMySuccess(JSONObject response) {
                                    super.onMySuccess(response);
                                    data.setIslike(true);
                                    // The server's "target" id is kept as goodId so a later unlike
                                    // can delete exactly this reply and delete can tell it apart
                                    // from a comment.
                                    data.goodId = response.optLong("target");
                                    int count = data.getNum_of_like();
                                    data.setNum_of_like(count + 1);
                                    // name_of_like is a comma-separated list; with "Ann" already
                                    // there and the current user "Bo" it becomes "Ann,Bo".
                                    if (data.name_of_like == null || data.name_of_like.equals("")) {
                                        data.setName_of_like(UserDataManager
                                                .getInstance().getUser().name);
                                    } else if (!data.name_of_like.equals("")) {
                                        data.setName_of_like(data.name_of_like + ","
                                                + UserDataManager.getInstance()
                                                .getUser().name);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    isLiking = false;
                                }

                                @Override
                                public void onMyFailure(JSONObject response) {
                                    super.onMyFailure(response);
                                    Toast.makeText(getContext(), "点赞失败！",
                                            Toast.LENGTH_SHORT).show();
                                    isLiking = false;
                                }
                            });
                }

            }
        }

        @Override
        public void onShareClick(int position) {
            AlbumnItem item = albumnData.getAlbumnData(position);
            String videoUrl = item.videoUrls;
            String title = item.title;
            String photoUrl = "";
            String picUrl = item.content;
            if (picUrl != null) {
                String[] split = picUrl.split(",");
                if (split.length > 0) {
                    photoUrl = split[0];
                }
            }
            photoUrl = photoUrl.replace("/b/", "/s/");
            String shareUrl = Macro.shareUrl + item.message_id; 
            if (StringUtils.isEmpty(videoUrl)) {
            	// A missing title is replaced by an empty string before it reaches the share
            	// service.
            	if (StringUtils.isEmpty(title)) title="";
                shareService.shareImgAndLink(photoUrl, shareUrl, "", title);
            } else {
            	if (StringUtils.isEmpty(title)) title="";
                shareService.shareVideo(shareUrl, "", photoUrl, title);
            }
            shareService.openShare(getActivity(), false);
        }

        @Override
        public void onMoreClick(int position) {
            // 更多
        }

        @Override
        public void onCommentClick(int position, long commentId,
                                   String receiverName, long receiverAccountId) {

            AlbumnItem data = albumnData.getItem(position);
            if (data != null) {

                mInputView.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).mTabHost.setVisibility(View.GONE);
                Util.showKeyBoard(getContext(), mInputView.getEditTextView());
                Long id = data.getMessage_id();
                String hint = "";
                // The hint names the receiver only when replying to someone other than the current
                // user; commenting on the post itself or on one's own reply leaves it empty.
                if (!TextUtils.isEmpty(receiverName)
                        && UserDataManager.getInstance().getUser()
                        .getAccount_id() != receiverAccountId) {
                    hint = getResources().getString(R.string.review)
                            + receiverName + ":";
                }
                mInputView.setIds(id, commentId, hint);
                MainPubSchoolFragment.this.position = position;
                MainPubSchoolFragment.this.receiverName = receiverName;
                MainPubSchoolFragment.this.receiverId = receiverAccountId;
                setKeyboard();
            }

        }

        @Override
        public void onCollectClick(final int pos) {
            AlbumnItem data = albumnData.getItem(pos);
            if (data != null && !data.isIscollete()) {
                MainPubSchoolFragment.this.position = pos;
                Long id = data.getMessage_id();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("show_id", String.valueOf(id)));
                if (data.publisher_id != UserDataManager.getInstance().getUser()
                        .getAccount_id()) {
                    data.setIscollete(true);
                }
            }
        }

        @Override
        public void onDownLoadClick(int position) {
            stopRefresh = true;
            MainPubSchoolFragment.this.position = position;
            AlbumnItem data = albumnData.getAlbumnData(MainPubSchoolFragment.this.position);
            if (data != null) {
                download(data);
            }
        }

        @Override
        public void onDeleteClick(int pos) {
            MainPubSchoolFragment.this.position = pos;
            AlbumnItem data = albumnData.getItem(pos);
            if (data != null) {
                deleteItem(data.getMessage_id(), 10014);
            }
        }

        @Override
        public void onCommentDeleteClick(int position, int commentPosition) {
            MainPubSchoolFragment.this.position = position;
            AlbumnItem data = albumnData.getAlbumnData(position);
            ArrayList<ReplyData> replies = data.getmReplys();
            ReplyData reply = replies.get(commentPosition);
            long reply_id = reply.getReply_id();
            if (reply.getSender_id().longValue() == UserDataManager
                    .getInstance().getUser().account_id
                    || UserDataManager.getInstance().getAppType() == 1) {
                deleteItem(reply_id, 10023);
            }
        }
    };
    /**
     * Sends a comment; parent_id of -1 means a comment on the post with receiver 0, any other
     * value a reply addressed to receiverId.
     */
    private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener() {

        @Override
        public void onSend(final String msg, long feedId, long parent_id) {
            // An empty string skips the request and leaves the input view open; any other text is
            // sent trimmed.
            if (!msg.equals("")) {
                Long accountId = UserDataManager.getInstance().getUser()
                        .getAccount_id();
                String[] key = new String[] { "business_type", "business_id",
                        "reply_type", "content", "sender_id", "receiver_id" };
                Object[] value = new Object[] { 10014, feedId, 2, msg.trim(),
                        accountId,
                        parent_id != -1 ? MainPubSchoolFragment.this.receiverId : 0 };
                RequestParams params = Util.buildPostParams(key, value);
                client.post(getContext(), Macro.replyMessageUrl, params,
                        new MyJsonResponse() {
                            @Override
                            public void onMySuccess(JSONObject response) {
                                super.onMySuccess(response);
                                // The new reply is appended locally with the server's id, so a
                                // later onCommentDeleteClick can find and delete it without
                                // reloading.
                                long replyId = response.optLong("target");
                                AlbumnItem feed = albumnData
                                        .getListData()
                                        .get(MainPubSchoolFragment.this.position);
                                ArrayList<ReplyData> replies = feed
                                        .getmReplys();
                                // Posts that had no replies yet get a fresh list attached before
                                // the reply is added.
                                if (replies == null) {
                                    replies = new ArrayList<ReplyData>();
                                    feed.mReplys = replies;
                                }
                                ReplyData reply = new ReplyData();
                                reply.setReply_id(replyId);
                                reply.setContent(msg);
                                reply.setSender_name(UserDataManager.getInstance()
                                        .getUser().name);
                                reply.setSender_id(UserDataManager.getInstance()
                                        .getUser().getAccount_id());
                                // Receiver fields are filled only for replies to another comment,
                                // matching the receiver_id sent in the request.
                                if (parent_id != -1) {
                                    reply.setReceiver_id(MainPubSchoolFragment.this.receiverId);
                                    reply.setReceiver_name(MainPubSchoolFragment.this.receiverName);
                                }
                                // The shown time comes from the device clock, not from the server
                                // response.
                                SimpleDateFormat formatter = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                // 获取当前时间
                                String dateString = formatter.format(System
                                        .currentTimeMillis());
                                reply.setReply_time(dateString);
                                replies.add(reply);
                                feed.setNum_of_reply(feed
                                        .getNum_of_reply() + 1);
                                feed.setName_of_like(feed
                                        .getName_of_like());
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onMyFailure(JSONObject response) {
                                super.onMyFailure(response);
                                Toast.makeText(getContext(), "评论失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                // Keyboard and input view are closed and the tab bar restored right after the
                // request is queued, before the server answers.
                Util.hideKeyBoard(getContext(), mInputView.getEditTextView());
                mInputView.setVisibility(View.GONE);
                ((MainActivity) getActivity()).mTabHost
                        .setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Loads the header components registered under this class's fully qualified name; their order
     * decides which header layout opens which module in mOnClickListener.
     */
    private void setModule(){
        //业务模块
        componentParents = new ComponentManager(BbcApplication.context).sycToParent("com.belviro.main.school.MainPubSchoolFragment");
        if (componentParents.size()==0){
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            head_height = 265;
        }else {
            head_height = 245;
        }
        //业务模块
        setModule();

        View view = inflater.inflate(R.layout.n_main_school, container, false);
        //改用ButterKnife绑定控件
        unbinder = ButterKnife.bind(this, view);
        initWH();
        initClickLayout(view);
        initView();
        // 初始化分享平台
        shareService = new SocialShareService(getActivity())
                .configDefaultPlatform();
        return view;
    }

    /**
     * Sizes the header from the screen height: top area 40.1%, banner 63.8% of that, input box
     * 20%. A 1920 px screen gives 769, 490 and 384 px.
     */
    private void initWH() {
        int height = (int) (Util.getScreenHW(getActivity())[1] * 0.401);
        mainschool_top.getLayoutParams().height = height;
        banner.getLayoutParams().height = (int) (height * 0.638);
        mInputView.getLayoutParams().height = (int) (Util.getScreenHW(getActivity())[1] * 0.2);
    }

    /**
     * Publish button visibility by app type: 1 shows it, 3 hides it, 2 hides it unless
     * allow_school_space is set; other cases keep the layout's default.
     */
    private void initView() {
        public_head_title.setText("趣味校园");
        int appType = UserDataManager.getInstance().getAppType();
        boolean allow_school_space = UserDataManager.getInstance().getAppRight().allow_school_space;
        if (appType == 2 && !allow_school_space) {
            publishBtn.setVisibility(View.GONE);
        }
        if (appType == 3) {
            publishBtn.setVisibility(View.GONE);
        }
        if (appType == 1) {
            publishBtn.setVisibility(View.VISIBLE);
        }
        // Opens the recorder in school-show mode with request code 10010.
        publishBtn.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("businesstype", RecordActivity.PublishType.SCHOOL_SHOW);
            intent.setClass(getContext(), RecordActivity.class);
            startActivityForResult(intent, 10010);
        });
        mInputView.setOnSendListener(mOnSendListener);
        mAdapter = new TeacherCommunityAdapter(getActivity(),mListener,albumnData);
        mListView.setAdapter(mAdapter );
        // Reaching the end of the list loads the next page through onRequestMore.
        mListView.setOnLoadMoreListener(() -> onRequestMore());

        // Estimates the list's scroll offset by remembering, for each adapter position, the height
        // and top it had while it was the first visible row.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Keyed by adapter position; entries are updated each time that position is first
            // visible and are never removed.
            private SparseArray recordSp = new SparseArray<>(0);
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    ItemRecord itemRecord = (ItemRecord) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecord();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    // Once the estimated offset reaches the header height in pixels, the header
                    // background is made fully opaque and the title white.
                    int scrollY = getScrollY();
                    int pic_height = Util.dp2px(getContext(), head_height);
                    if (scrollY < pic_height) {
                        int alpha = (int) (((double) scrollY / pic_height) * 255);
                    } else {
                        layout_head_school.getBackground().mutate().setAlpha(255);
                        public_head_title.setTextColor(Color.WHITE);
                    }
                }
            }

            // Adds the recorded heights of all rows above the first visible one and subtracts that
            // row's top, which is negative as it scrolls off. Heights 300 and 200 for rows 0 and 1
            // with row 2 at top -50 give 550; rows never recorded count as 0.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecord itemRecord = (ItemRecord) recordSp.get(i);
                    if (null != itemRecord) {
                        height += itemRecord.height;
                    }
                }
                ItemRecord itemRecord = (ItemRecord) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecord) {
                    itemRecord = new ItemRecord();
                }
                return height - itemRecord.top;

            }

            // Last measured height and top of one row, in pixels.
            class ItemRecord {

                int height = 0;
                int top = 0;
            }
        });
    }

    /**
     * Banner turns pages every 3000 ms with a 1500 ms page animation and a right-aligned
     * indicator.
     */
    private void initData() {
        banner.setDelayedTime(3000);
        banner.setIndicatorVisible(true);
        banner.setIndicatorAlign(BannerView.IndicatorAlign.RIGHT);
        banner.setDuration(1500);
        if (advertiseData.getCount() == 0) {
            requestAdvertise();
        } else {
            setBanner(advertiseData.getImageUrls());
        }
    }

    /**
     * Always gives the banner at least three pages. An empty list gets three "0" placeholders and
     * no click listener; one image becomes [A, A, A] and two become [A, B, A]. The list passed in
     * is changed in place.
     */
    private void setBanner(final List<String> pics) {
        if (pics.isEmpty()){
            pics.add("0");
            pics.add("0");
            pics.add("0");
            banner.setPages(pics, new HolderCreator() {
                @Override
                public ViewHolder createViewHolder() {
                    return new BannerViewHolder();
                }
            });
        }else {
            banner.setBannerPageClickListener(this);
            if (pics.size() == 1) {
                pics.add(pics.get(0));
                pics.add(pics.get(0));
            }

            if (pics.size() == 2) {
                pics.add(pics.get(0));
            }
            banner.setPages(pics, new HolderCreator() {
                @Override
                public ViewHolder createViewHolder() {
                    return new BannerViewHolder();
                }
            });
        }
        banner.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stopRefresh) {
            stopRefresh = false;
        } else {
            initData();
            mAdapter = new TeacherCommunityAdapter(getContext(),mListener,albumnData);
            mListView.setAdapter(mAdapter);

            requestSchoolShare(0, 1);
            refreshDot();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (stopRefresh) {
            stopRefresh = false;
        } else {
            if (!hidden) {
                banner.start();
                mAdapter = new TeacherCommunityAdapter(getContext(),mListener,albumnData);
                mListView.setAdapter(mAdapter);
                requestSchoolShare(0, 1);
                refreshDot();
            } else {
                banner.pause();
                if(mInputView != null ) {
                    mInputView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                    // Clearing the field lets the next setKeyboard build and register a new
                    // listener.
                    mGlobalLayoutListener = null;
                }
                JCVideoPlayer.releaseAllVideos();
            }
            Util.hideKeyBoard(getContext(), mInputView.getEditTextView());
            mInputView.setVisibility(View.GONE);
        }
    }

    /**
     * Installs one layout listener on the window's decor view; while the field is non-null further
     * calls do nothing.
     */
    public void setKeyboard() {
        final View decorView = getActivity().getWindow().getDecorView();

        if( mGlobalLayoutListener == null) {
            mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    decorView.getWindowVisibleDisplayFrame(rect);
                    int rootHeight = decorView.getRootView().getHeight();
                    int visibleBottom = rect.bottom;
                    int rootInvisibleHeight = rootHeight - visibleBottom;
                    // Treats the keyboard as open when more than a tenth of the root view is
                    // covered, e.g. root 1920 px with visible bottom 1100 leaves 820 hidden, above
                    // 192, so the input view shows and the tab bar hides.
                    if (rootInvisibleHeight > rootHeight / 10) {
                        mInputView.setVisibility(View.VISIBLE);
                        mInputView.getEditTextView();
                    } else {
                        mInputView.setVisibility(View.GONE);
                    }
                    ((MainActivity) getActivity()).mTabHost
                            .setVisibility(mInputView.getVisibility() == View.VISIBLE ? View.GONE
                                    : View.VISIBLE);
                }
            };
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                    mGlobalLayoutListener);
        }

    }

    /**
     * Progress indicator shown when a feed request starts and hidden in its onEnd.
     */
    private void showObtaining() {
        mProgress.setVisibility(View.VISIBLE);
    }

    private void dismissObtaining() {
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Asks the server for badge flags of three sections and opens or closes the dot on both the
     * teacher and student variants of each matching header entry.
     */
    private void refreshDot(){
        redData.requestRedDot(new String[]{"SCHOOL_NEWS","SCHOOL_WORKS","SCHOOL_COOK"},new MyJsonResponse(){
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                MainPubSchoolFragment.this.redData.analysis(response);
                HashMap<String, Boolean> hashmap = MainPubSchoolFragment.this.redData.getRedpoint();
                if (hashmap.get("SCHOOL_NEWS")){
                    mListView.getmHeaderView().setOpenRod(new String[]{"tSchoolNews","sSchoolNews"});
                }else{
                    mListView.getmHeaderView().setCloseRod(new String[]{"tSchoolNews","sSchoolNews"});
                }
                if (hashmap.get("SCHOOL_WORKS")){
                    mListView.getmHeaderView().setOpenRod(new String[]{"tStudentWork","sStudentWork"});
                }else{
                    mListView.getmHeaderView().setCloseRod(new String[]{"tStudentWork","sStudentWork"});
                }
                if (hashmap.get("SCHOOL_COOK")){
                    mListView.getmHeaderView().setOpenRod(new String[]{"tWeekCook","sWeekCook"});
                }else {
                    mListView.getmHeaderView().setCloseRod(new String[]{"tWeekCook","sWeekCook"});
                }
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);

            }
        });
    }

    /**
     * All four header layouts share mOnClickListener, which tells them apart by view id.
     */
    private void initClickLayout(View view) {
        // 新闻
        RelativeLayout school_news_layout = (RelativeLayout) view
                .findViewById(R.id.school_news_layout);
        school_news_layout.setOnClickListener(mOnClickListener);

        RelativeLayout school_teachers_layout = (RelativeLayout) view
                .findViewById(R.id.school_teachers_layout);
        school_teachers_layout.setOnClickListener(mOnClickListener);

        RelativeLayout school_pic_layout = (RelativeLayout) view
                .findViewById(R.id.school_pic_layout);
        school_pic_layout.setOnClickListener(mOnClickListener);

        RelativeLayout school_cook_layout = (RelativeLayout) view.findViewById(R.id.school_cook_layout);
        school_cook_layout.setOnClickListener(mOnClickListener);
    }

    /**
     * Starts a download confirmation for the first comma-separated video URL; a null item or null
     * URL string does nothing.
     */
    private void download(AlbumnItem item) {
        if (item != null) {
            String videoUrl = item.videoUrls;
            if (videoUrl != null) {
                String[] urls = videoUrl.split(",");
                if (urls.length > 0) {
                    String url = urls[0];
                    DownLoadConfirmActivity.startDownLoadConfirmActivity(url,
                            getActivity());
                }
            }
        }
    }

    /**
     * Asks for confirmation before deleting; only the positive button calls delete, and both
     * buttons close the dialog.
     */
    public void deleteItem(final long business_id, final int business_type) {
        final CommonDialog commonDialog = new CommonDialog(getActivity());
        commonDialog.setTitle("提示");
        commonDialog.setMessage("删除该条记录?");
        commonDialog.setPositive("确认");
        commonDialog.setNegtive("取消");
        commonDialog.setSingle(false);
        commonDialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                delete(business_id, business_type);
                commonDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                commonDialog.dismiss();
            }
        });

        commonDialog.show();
    }

    /**
     * Requests with the largest id currently held and forward set to 1.
     */
    public void onRefresh() {

        requestSchoolShare(albumnData.getMaxId(), 1);

    }

    /**
     * With posts loaded, asks for posts after the smallest id held with forward 0; with none it
     * uses forward 1.
     */
    public void onRequestMore() {
        if (albumnData.getCount() > 0) {
            requestSchoolShare(albumnData.getMinAlbumn(), 0);
        } else {
            requestSchoolShare(albumnData.getMinAlbumn(), 1);
        }
    }

    /**
     * Fetches the banner adverts for the current school; on success the cache is replaced and the
     * banner rebuilt, on failure only a toast is shown.
     */
    private void requestAdvertise() {
        client.get(getContext(), Macro.get_adcontent+"?school_id="+UserDataManager.getInstance().getCurrentSchoolId() , new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                advertiseData.clear();
                advertiseData.parseAdvertiseData(response);
                setBanner(advertiseData.getImageUrls());
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests one page of 10 posts of type 7 for the current school, starting from tagid in the
     * direction given by forward. A tagid of 0 clears the held posts on success before parsing.
     */
    private void requestSchoolShare(final long tagid, final int forward) {
        String[] key = new String[] { "type", "reference_id", "tagid", "forward" ,"page_size"};
        Object[] value = new Object[] { 7, UserDataManager.getInstance().getCurrentSchoolId(), tagid,
                forward, 10 };
        RequestParams params = Util.buildPostParams(key, value);
        client.post(getContext(), Macro.classalbumnUrl, params,
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        // 假如是获取最新的内容，则需要删除掉之前的缓冲
                        if (tagid == 0) {
                            albumnData.clearData();
                        }
                        // Sizes before and after parsing, e.g. 10 then 20, let onEnd report that
                        // the page added rows.
                        previousCount = albumnData.list.size();
                        albumnData.parseAlbumListData(response);
                        currentCount = albumnData.list.size();
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showObtaining();
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        dismissObtaining();
                        // Reports true to the list only when the last successful parse changed the
                        // number of held posts.
                        if (previousCount != currentCount) {
                            mListView.onLoadMoreComplete(true);
                        } else {
                            mListView.onLoadMoreComplete(false);
                        }
                    }
                });
    }



    /**
     * Deletes a business record by id and type through a GET with query parameters. While
     * isDeleting is set, further calls are dropped without a request. Type 10023 removes a like or
     * comment from the current row in memory; any other type shows a toast, attaches a fresh
     * adapter and reloads the feed from the top.
     */
    private void delete(final long business_id, final int business_type) {
        String[] key = new String[] { "business_id", "business_type" };
        Object[] value = new Object[] { business_id, business_type };
        String params = Util.buildGetParams(2, key, value);
        if (!isDeleting) {
            isDeleting = true;
            client.get(getActivity(), Macro.deleteBusiness + params,
                    new MyJsonResponse() {

                        @Override
                        public void onMySuccess(JSONObject response) {
                            super.onMySuccess(response);
                            if (business_type == 10023) {
                                AlbumnItem item = albumnData
                                        .getAlbumnData(position);
                                // A matching goodId means the deleted reply was the user's like;
                                // otherwise it is looked up among the row's comments.
                                if (item.goodId == business_id) {
                                    item.setIslike(false);
                                    item.goodId = 0;
                                    int count = item.getNum_of_like();
                                    item.setNum_of_like(count - 1);
                                    // Removes every occurrence of the current user's name from the
                                    // comma list, e.g. "Ann,Bo,Cy" for user Bo becomes "Ann,Cy".
                                    if (item.name_of_like
                                            .equals(UserDataManager.getInstance()
                                                    .getUser().name)) {
                                        item.name_of_like = "";
                                    } else {
                                        String[] names = item.name_of_like
                                                .split(",");
                                        StringBuffer buffer = new StringBuffer();
                                        for (int i = 0; i < names.length; i++) {
                                            String name = names[i];
                                            if (!name
                                                    .equals(UserDataManager
                                                            .getInstance()
                                                            .getUser().name)) {
                                                if (buffer.length() > 0) {
                                                    buffer.append(",");
                                                }
                                                buffer.append(name);
                                            }
                                        }
                                        item.name_of_like = buffer.toString();
                                    }
                                } else {
                                    ArrayList<ReplyData> replys = item.getmReplys();
                                    for (ReplyData reply : replys) {
                                        if (reply.getReply_id().longValue() == business_id) {
                                            // Breaking right after the removal stops the for-each
                                            // loop from advancing over the modified list, which
                                            // would throw ConcurrentModificationException.
                                            replys.remove(reply);
                                            item.setNum_of_reply(item.getNum_of_reply() - 1);
                                            break;
                                        }
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(),
                                        R.string.delete_success, Toast.LENGTH_SHORT)
                                        .show();
                                mAdapter = new TeacherCommunityAdapter(getContext(),mListener,albumnData);
                                mListView.setAdapter(mAdapter);
                                requestSchoolShare(0, 1);
                            }
                            isDeleting = false;
                        }

                        @Override
                        public void onMyFailure(JSONObject response) {
                            super.onMyFailure(response);
                            Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT)
                                    .show();
                            isDeleting = false;
                        }
                    });


        }
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.pause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Lets other screens suppress the next reload triggered by onResume or onHiddenChanged.
     */
    public void setStopRefresh(boolean stop) {
        stopRefresh = stop;
    }

    @Override
    public void onPageClick(View view, int position) {
        if (!advertiseData.getImageUrls().isEmpty()){
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putString("title", advertiseData.getAdvertiseList().get(position % advertiseData.getCount()).title);
            extras.putString("url", advertiseData.getAdvertiseList().get(position % advertiseData.getCount()).link);
            extras.putBoolean("isShare", true);
            extras.putSerializable("shareType", ActivityViewWebActivity.ShareType.SCHOOL_PIC);
            extras.putString("shareThumb", "");
            intent.setClass(getContext(),ActivityViewWebActivity.class);
            intent.putExtras(extras);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
}
