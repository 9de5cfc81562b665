/*
 * Shows a list of LessonPJBean comments in a RecyclerView, optionally topped by one header view.
 * With the header on, list index i sits at adapter position i+1. Each row's root and delete button
 * carry the list index as a tag. Tapping a row reports its bean to the item click listener.
 * Tapping delete stores the index and opens a confirm dialog; confirming sends the delete to the
 * server, and on success the row is dropped by id and the delete listener is told. Other code can
 * change reply counts with updateItem or remove rows with deleteEval.
 */
package com.selbelor.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.CommonAppContext;
import com.selbelor.common.R;
import com.selbelor.common.bean.LessonPJBean;
import com.selbelor.common.dialog.ActionDialog;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.http.CommonHttpUtil;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.StringUtil;
import com.selbelor.common.utils.ToastUtil;

public class LessonPJAdapter extends RefreshAdapter<LessonPJBean> {

    private static final int HEAD = 0;
    private static final int NORMAL = 1;
    private View mHeadView;
    private View.OnClickListener onClickListener;
    private boolean hasHeadView = true;
    private View.OnClickListener onDeleteListener;
    private ActionDialog deleteDialog;
    /**
     * List index of the row whose delete button was tapped. It is held from the tap until the
     * dialog is confirmed and may be stale by then.
     */
    private int deletePosition;
    /**
     * Uses the callback interface declared in LessonSecondPjAdapter. It is called only after a
     * successful server delete.
     */
    private LessonSecondPjAdapter.OnDeleteSuccessListener listener;

    public void setListener(LessonSecondPjAdapter.OnDeleteSuccessListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteSuccessListener{
        void onDeleteSuccess(String id,int position);
    }

    public LessonPJAdapter(Context context,boolean hasHeadView,View headerView,String mType) {
        super(context);
        // The field initializer for type runs before this constructor body, so mType is the value
        // deletePJ later sends as the comment type.
        type = mType;
        this.hasHeadView = hasHeadView;
        // mHeadView stays null without a header. No HEAD view type is produced then, so
        // onCreateViewHolder never reads it.
        if(hasHeadView){
            mHeadView = headerView;
        }
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canClick()) {
                    return;
                }
                Object tag = v.getTag();
                if (tag != null) {
                    // The tag is the list index set in setData, not the adapter position, so it
                    // indexes mList directly without the header offset.
                    int position = (int) tag;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mList.get(position), position);
                    }
                }
            }
        };

        onDeleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canClick()) {
                    return;
                }
                Object tag = v.getTag();
                if (tag != null) {
                    deletePosition = (int) tag;
                    // deleteDialog is assigned later in this constructor, but it is only read here
                    // at click time, after construction has finished.
                    deleteDialog.show();
                }
            }
        };

        deleteDialog = new ActionDialog(mContext,"确定删除评论？","取消","确定");
        deleteDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // The list may have shrunk between the tap and the confirm. For example,
                // deletePosition 4 with a list size of 4 is skipped.
                if(mList != null && mList.size() > 0 && mList.size() > deletePosition){
                    deletePJ(type,mList.get(deletePosition).getId(),deletePosition);
                }
            }
        });
    }

    public View getHeadView() {
        return mHeadView;
    }

    /**
     * Removes the first bean whose id matches. An empty or null id, or no match, leaves the list
     * untouched.
     */
    public void deleteEval(String id){
        if(TextUtils.isEmpty(id))
            return;
        int size = mList.size();
        for(int i = 0;i<size;i++){
            LessonPJBean bean = mList.get(i);
            if(id.equals(bean.getId())){
                mList.remove(i);
                notifyItemRemoved(adapterPosition(i));
                // Rows after the removed one move up by one. Rebinding them rewrites their index
                // tags, so later taps and deletes reach the right bean.
                notifyItemRangeChanged(adapterPosition(i),mList.size());
                break;
            }
        }
    }

    /**
     * Takes a list index, which adapterPosition shifts past the header. If the fine-grained
     * notifications throw, a full refresh is used instead.
     */
    public void deleteEval(int position){
        if(position < 0)
            return;
        mList.remove(position);
        try {
            notifyItemRemoved(adapterPosition(position));
            notifyItemRangeChanged(adapterPosition(position),mList.size());
        }catch (Exception e){
            notifyDataSetChanged();
        }
    }

    /**
     * Adjusts the reply count of the first bean with this id and redraws that row. For example,
     * "3" with isAdd false becomes "2", and "0" stays "0". An unparsable count is treated as 0, so
     * "abc" with isAdd true becomes "1".
     */
    public void updateItem(String id,boolean isAdd){
        if(TextUtils.isEmpty(id))
            return;
        int size = mList.size();
        for(int i = 0;i<size;i++){
            LessonPJBean bean = mList.get(i);
            String itemId = bean.getId();
            if(bean != null && id.equals(itemId)){
                long num = 0;
                try {
                    num = Long.parseLong(bean.getReplies());
                }catch (Exception e){

                }
                if(isAdd)
                    num+=1;
                else {
                    long chazhi = num - 1;
                    if(chazhi < 0)
                        num = 0;
                    else
                        num-=1;
                }
                bean.setReplies(num + "");
                notifyItemChanged(adapterPosition(i));
                return;
            }
        }
    }

    /**
     * The adapter position of a list index: one more when the header sits on top.
     */
    private int adapterPosition(int index) {
        return hasHeadView ? index + 1 : index;
    }

    @Override
    public int getItemViewType(int position) {
        // Only adapter position 0 becomes HEAD, and only when the header is on. Every other
        // position is a normal row.
        int viewType = NORMAL;
       if(hasHeadView){
           if(position == 0){//第一个
               viewType = HEAD;
           }
           else if(position%2 == 0){

           }
       }
        return viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if(viewType == HEAD){
            // A View can have only one parent, so the header is detached from any earlier parent
            // before a new holder wraps it. The holder is marked non-recyclable so the header view
            // is never reused for a comment row.
            ViewParent viewParent = mHeadView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mHeadView);
            }
            vh = new HeadVh(mHeadView);
            vh.setIsRecyclable(false);
        }
        else {
            vh = new Vh(mInflater.inflate(R.layout.item_lesson_pj, parent, false));
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        if (vh instanceof Vh) {
            // Removes the header offset, so adapter position 1 maps to list index 0.
            if(hasHeadView)
                ((Vh) vh).setData(mList.get(position -1),position-1);
            else
                ((Vh) vh).setData(mList.get(position),position);

        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header on top of the list size.
        return hasHeadView ? super.getItemCount() + 1 : super.getItemCount();
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView img_pji;
        TextView tv_pjname,tv_pjcontent,tv_pjtype,tv_time,tv_huifu;
        TextView tv_huifunum,evalNum;
        LinearLayout childParent;
        View seeAllEval;
        TextView replyNum;
        View delete;

        public Vh(View itemView) {
            super(itemView);
            img_pji=itemView.findViewById(R.id.img_pji);
            tv_pjname=itemView.findViewById(R.id.tv_pjname);
            tv_pjcontent=itemView.findViewById(R.id.tv_pjcontent);
            tv_pjtype=itemView.findViewById(R.id.tv_pjtype);
            tv_time=itemView.findViewById(R.id.tv_time);
            tv_huifu=itemView.findViewById(R.id.tv_huifu);
            tv_huifunum=itemView.findViewById(R.id.tv_huifunum);
            evalNum=itemView.findViewById(R.id.evalNum);
            childParent=itemView.findViewById(R.id.childParent);
            seeAllEval=itemView.findViewById(R.id.seeAllEval);
            replyNum=itemView.findViewById(R.id.replyNum);
            delete=itemView.findViewById(R.id.delete);
            itemView.setOnClickListener(onClickListener);
        }

        /**
         * Position is the list index. It goes into both tags read by the click and delete
         * listeners.
         */
        void setData(LessonPJBean bean, int position) {
            itemView.setTag(position);
            delete.setTag(position);
            ImgLoader.displayAvatar(CommonAppContext.sInstance, bean.getAvatar(), img_pji);
            tv_pjname.setText(bean.getUser_nicename());
            tv_pjcontent.setText(bean.getContent());
            tv_pjtype.setText("");//类型
            tv_time.setText(bean.getCreate_time());
            long replies = 0;
            try {
                // A missing or non-numeric reply count shows as 0. The number is formatted by
                // StringUtil.toWan3.
                replies = Integer.parseInt(bean.getReplies());
            }catch (Exception e){

            }
             replyNum.setText(StringUtil.toWan3(replies));

            // The reply-count text, the "see all" view and the child container are hidden on every
            // row.
            tv_huifunum.setVisibility(View.GONE);
            seeAllEval.setVisibility(View.GONE);
            childParent.setVisibility(View.GONE);

            String uid = CommonAppConfig.getInstance().getUid();
            // Only the current user's own comments show the delete button, and their reply action
            // is hidden. Other users' comments show the reply action without delete.
            if(bean.getUid().equals(uid)){
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(onDeleteListener);
                tv_huifu.setVisibility(View.GONE);
            }
            else {
                delete.setVisibility(View.GONE);
                tv_huifu.setVisibility(View.VISIBLE);
            }
        }

    }

    private String type = "";
    /**
     * The position is captured when the user confirms. The row is removed only when code is 0 and
     * info is non-empty, found again by its id, as the list may have changed meanwhile. The server
     * message is toasted in every case.
     */
    private void deletePJ(String comment_type,final String id,final int position){
        CommonHttpUtil.deleteEval(comment_type,id, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The position passed on is the one captured when the user confirmed. It may
                // differ from the row's index after removal by id.
                if(code == 0 && info != null && info.length > 0){
                    deleteEval(id);
                    if(listener != null){
                        listener.onDeleteSuccess(id,position);
                    }
                }
                ToastUtil.show(msg);
            }
        });
    }

    class HeadVh extends RecyclerView.ViewHolder {

        public HeadVh(View itemView) {
            super(itemView);
        }
    }


}
