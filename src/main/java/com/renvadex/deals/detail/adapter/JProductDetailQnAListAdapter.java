/*
 * Backs an expandable Q&A list on the product detail screen. Each group row shows one question's
 * status, type, subject, date and lock state. Its children are the question text (child 0) and,
 * when answered, the answer text (child 1). setProductDetailData must run first: it fills the
 * list, builds the modify and delete URL templates and supplies the loading image that the delete
 * flow animates. A delete click starts QnADeleteTask, which calls the server off the UI thread; on
 * success it lowers the stored Q&A count and asks the callback to reload the list.
 */
package com.renvadex.deals.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.data.SJSONParser;
import com.renvadex.deals.detail.ProductDetailCallback;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductDetailUrl;
import com.renvadex.deals.detail.data.JQnAItem;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class JProductDetailQnAListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "JProductDetailQnAListAdapter";

    /**
     * Replaced wholesale by setProductDetailData; group positions index straight into this list.
     */
    private List<JQnAItem> mQnAList = new ArrayList<JQnAItem>();
    private Context mContext;

    private ProductDetailCallback mCallbackPD;

    /**
     * Holds the modify URL with {{prdNo}} already filled in; the per-item {{brdInfoNo}}
     * placeholder is filled only when a button is clicked.
     */
    private String mQnAModifyUrl;
    private String mQnADeleteUrl;

    // 로딩이미지
    private ImageView mIvLoading = null;

    /**
     * Only stored and returned through getPage and setPage; nothing in this adapter reads it.
     */
    private int mCurPage;

    public JProductDetailQnAListAdapter(Context context, ProductDetailCallback callback) {
        mContext = context;
        mCallbackPD = callback;
    }

    public void clean() {}

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        try {
            // A secret question gets no children unless the user is logged in and wrote it, so
            // someone else's secret question cannot expand.
            if (mQnAList.get(groupPosition).getIsSecret() && !(ShockingDealsApplication.isLogin && mQnAList.get(groupPosition).getIsMine())) {
                return 0;
            }
            // Example: an answered question gives 2 children (question, answer), and an unanswered
            // one gives 1.
            return mQnAList.get(groupPosition).getIsAnswered() ? 2 : 1;

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        QnAHolder holder;
        // The child rows are the group's own item, with the content chosen by childPosition rather
        // than by a separate child object.
        final JQnAItem item = mQnAList.get(groupPosition);

        // 비밀글인 경우,
        if (item.getIsSecret() && !item.getIsMine()) {
            return null;
        }

        try {
            if (convertView == null) {
                holder = new QnAHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_listview_item_qna_child, null);

                holder.contentText = (TextView) convertView.findViewById(R.id.txt_qna_content);
                // Uses the untagged slot, while group rows use a keyed tag, so the two holder
                // kinds stay apart.
                convertView.setTag(holder);


            } else {
				/*
				 * 홀더를 이용해서 TextView 를 재사용한다.
				 */

                holder = (QnAHolder) convertView.getTag();
            }

            // These views are not cached in the holder, so they are looked up on every bind.
            final ImageView qnaQA = (ImageView) convertView.findViewById(R.id.img_qna);
            final Button btnModify = (Button) convertView.findViewById(R.id.btn_modify);
            final Button btnDel = (Button) convertView.findViewById(R.id.btn_del);

            if (childPosition == 0) {
                holder.contentText.setText(item.getQContent());
                qnaQA.setImageResource(R.drawable.detail_qa_list_icon_q);

                // Edit and delete show only for the author's own question and only while no answer
                // text exists. A null or empty answer counts as unanswered, and any non-empty
                // answer hides both buttons.
                if (item.getIsMine()) {
                    if (item.getAContent() != null) {
                        if ("".equals(item.getAContent())) {
                            btnModify.setVisibility(View.VISIBLE);
                            btnDel.setVisibility(View.VISIBLE);
                        } else {
                            btnModify.setVisibility(View.GONE);
                            btnDel.setVisibility(View.GONE);
                        }
                    } else {
                        btnModify.setVisibility(View.VISIBLE);
                        btnDel.setVisibility(View.VISIBLE);
                    }
                    btnModify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            try {
                                // The item's board number goes into the template, and action code
                                // 3 hands the final URL to the host through the callback.
                                String URL = mQnAModifyUrl.replace("{{brdInfoNo}}", item.getBrdInfoNo());
                                mCallbackPD.onItemClickListener(3, null, URL);
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                    });

                    btnDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            try {
                                // The loading image comes from setProductDetailData and must be an
                                // AnimationDrawable, or the cast fails and the exception is only
                                // logged.
                                mIvLoading.setVisibility(View.VISIBLE);
                                final AnimationDrawable frameAnimation = (AnimationDrawable) mIvLoading.getDrawable();
                                frameAnimation.start();
                                String URL = mQnADeleteUrl.replace("{{brdInfoNo}}", item.getBrdInfoNo());
                                new QnADeleteTask().execute(URL);
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                    });
                } else {
                    // Both buttons are hidden explicitly because recycled views may still show
                    // them from another row.
                    btnModify.setVisibility(View.GONE);
                    btnDel.setVisibility(View.GONE);
                }
            } else {
                // Child 1 shows the answer with the answer icon and never offers edit or delete.
                holder.contentText.setText(item.getAContent());
                qnaQA.setImageResource(R.drawable.detail_qa_list_icon_a);
                btnModify.setVisibility(View.GONE);
                btnDel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        return convertView;
    }

    /*
     * QnA 목록 Custom Adapter 내부 Holder
     */
    private class QnAHolder {
        TextView statusText;
        TextView typeText;
        TextView subjectText;
        TextView dateText;
        ImageView secretIcon;
        ImageView toggleIcon;
        TextView contentText;
    }

    /** QnA 리스트 홀더 */
    private QnAHolder getHolderQnA(final View v) {
        QnAHolder holder = new QnAHolder();

        try {
            holder.statusText = (TextView) v.findViewById(R.id.txt_qna_status);
            holder.typeText = (TextView) v.findViewById(R.id.txt_qna_type);
            holder.subjectText = (TextView) v.findViewById(R.id.txt_qna_subject);
            holder.dateText = (TextView) v.findViewById(R.id.txt_qna_date);
            holder.secretIcon = (ImageView) v.findViewById(R.id.img_qna_secret);
            holder.toggleIcon = (ImageView) v.findViewById(R.id.img_qna_toggle);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

        return holder;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return mQnAList == null ? 0 : mQnAList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {

        try {
            QnAHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_listview_item_qna, null);

                holder = getHolderQnA(convertView);
                // The holder is stored under the layout id as the tag key, matching the lookup in
                // the else branch.
                convertView.setTag(R.layout.layout_listview_item_qna, holder);
            } else {
				/*
				 * 홀더를 이용해서 TextView 를 재사용한다.
				 */
                holder = (QnAHolder) convertView.getTag(R.layout.layout_listview_item_qna);
            }

            if (groupPosition > mQnAList.size()) {
                return convertView;
            }

            // 데이터 설정
            final JQnAItem item = mQnAList.get(groupPosition);

            if (item.getIsAnswered()) {
                // The status label reads "answered" or "unanswered" from getIsAnswered, and the
                // unanswered case also gets a grey background.
                holder.statusText.setText("답변완료");
            } else {
                holder.statusText.setText("미답변");
                holder.statusText.setBackgroundColor(Color.parseColor("#aaaaac"));
            }

            holder.typeText.setText("[" + item.getType() + "]");
            holder.subjectText.setText(item.getSubject());
            holder.dateText.setText(item.getDateWho());
            // Secret questions get a lock drawable on the right of the subject, and the separate
            // secret icon is shown too.
            holder.subjectText.setCompoundDrawables(null, null, item.getIsSecret() ? mContext.getResources().getDrawable(R.drawable.detail_review_list_icon_lock) : null, null);
            holder.secretIcon.setVisibility(item.getIsSecret() ? View.VISIBLE : View.GONE);

            if (!item.getIsSecret()) {
                // The arrow tracks expansion only for public questions, since secret ones can have
                // zero children.
                holder.toggleIcon.setImageResource(isExpanded ? R.drawable.detail_list_arrow_select : R.drawable.detail_list_arrow_nor);
            }

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change when the list reloads, so they are declared
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * QnA 리스트 리로드
     */
    public void reloadList() {
        // The adapter does not refetch data itself; the host reacts to onQnAReload and is expected
        // to call setProductDetailData again.
        mCallbackPD.onQnAReload();
    }

    public int getPage() {
        return mCurPage;
    }

    public void setPage(int page) {
        mCurPage = page;
    }

    private JProductDetailData jpdd;

    /**
     * QnA 목록 설정
     */
    public void setProductDetailData(JProductDetailData jpdd, JProductDetailUrl jpdu, ImageView imgLoading) {
        try {
            // The list is cleared before adding, so repeated calls replace items rather than
            // append duplicates.
            mQnAList.clear();
            mQnAList.addAll(jpdd.getProductQnA());

            // Kept so a finished delete can adjust the product's Q&A count.
            this.jpdd = jpdd;

            // The URLs are rebuilt only when a Q&A URL is present; otherwise the earlier templates
            // are kept, which stay null on a first call.
            if (jpdu.getQnAUrl() != null) {
                // The product number comes from the product basic map and is cast to CharSequence
                // for String.replace.
                mQnAModifyUrl = jpdu.getQnAModifyUrl().replace("{{prdNo}}", (CharSequence) jpdd.getProductBasic().get("productNo"));
                mQnADeleteUrl = jpdu.getQnADeleteUrl().replace("{{prdNo}}", (CharSequence) jpdd.getProductBasic().get("productNo"));
            }

            mIvLoading = imgLoading;
            // Redraws the groups with the new data and URLs in place.
            notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Runs one delete request; the URL passed to execute is the delete template with the item's
     * board number filled in.
     */
    private class QnADeleteTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            boolean res = false;

            // A blocking HTTP GET, which is why it runs in doInBackground and not on the UI
            // thread.
            String jsonQnADelMsg = DeviceUtil.httpGet(params[0]);

            LogUtil.logDebug(TAG, "url = " + params[0]);
            LogUtil.logDebug(TAG, "jsonQnADelMsg = " + jsonQnADelMsg);

            // The parser turns the response into a success flag, and that flag alone decides
            // whether the list reloads.
            res = SJSONParser.getInstance().parseProductQnADel(jsonQnADelMsg);
            return res;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                super.onPostExecute(result);

                LogUtil.logDebug(TAG, "res =" + result);

                // Runs on the UI thread whatever the result, so the loading animation always stops
                // after a request.
                mIvLoading.setVisibility(View.INVISIBLE);
                final AnimationDrawable frameAnimation = (AnimationDrawable) mIvLoading.getDrawable();
                frameAnimation.stop();

                if (result) {
                    // Example: a count of 5 becomes "4", stored as a string through setQnATotal
                    // before the reload.
                    String qnaCnt = String.valueOf(jpdd.getQnACnt() - 1);
                    jpdd.setQnATotal(qnaCnt);
                    reloadList();
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
