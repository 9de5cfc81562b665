/*
 * Shows the replies under one parent comment, identified by firstCommentId, with no header, so
 * adapter positions equal list indexes. A delete button appears only on the current user's own
 * replies. Tapping it stores the row index and opens a confirm dialog. Confirming sends the delete
 * to the server with the comment type given at construction. On success the row is removed by that
 * stored index, an UpdateSecondPjNumEvent for the parent comment is posted on the default
 * EventBus, and the delete listener gets the id and index.
 */
package com.selbelor.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.R;
import com.selbelor.common.bean.LessonPJBean;
import com.selbelor.common.bean.UpdateSecondPjNumEvent;
import com.selbelor.common.dialog.ActionDialog;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.http.CommonHttpUtil;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class LessonSecondPjAdapter extends RefreshAdapter<LessonPJBean> {

    private View.OnClickListener onDeleteListener;
    /**
     * List index of the reply whose delete was tapped. It is kept until the user confirms in the
     * dialog.
     */
    private int deletePosition;
    private ActionDialog deleteDialog;
    private OnDeleteSuccessListener listener;
    private String firstCommentId = "";

    public void setListener(OnDeleteSuccessListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteSuccessListener{
        void onDeleteSuccess(String id, int position);
    }

    public LessonSecondPjAdapter(Context context,String mType,String firstCommentId) {
        super(context);
        type = mType;
        this.firstCommentId = firstCommentId;
        onDeleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canClick()) {
                    return;
                }
                Object tag = v.getTag();
                if (tag != null) {
                    // The tag is the index written by setData, which here is also the adapter
                    // position.
                    deletePosition = (int) tag;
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
                // Skips the request when the stored index no longer fits the list, for example
                // after rows were removed since the tap.
                if(mList != null && mList.size() > 0 && mList.size() > deletePosition){
                    deletePJ(type,mList.get(deletePosition).getId(),deletePosition);
                }
            }
        });
    }

    /**
     * Removes by index with no header offset. If the notifications throw, it falls back to a full
     * refresh.
     */
    public void deleteEval(int position){
        if(position < 0)
            return;
        mList.remove(position);
        try {
            notifyItemRemoved(position);
            // Rebinds the rows that moved up so their delete tags hold their new indexes.
            notifyItemRangeChanged(position,mList.size());
        }catch (Exception e){
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LessonSecondPjAdapter.Vh(mInflater.inflate(R.layout.item_pj_second, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        ((LessonSecondPjAdapter.Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView img_pji;
        TextView tv_pjname,tv_pjcontent,tv_time;
        View delete;

        public Vh(View itemView) {
            super(itemView);
            img_pji=itemView.findViewById(R.id.img_pji);
            tv_pjname=itemView.findViewById(R.id.tv_pjname);
            tv_pjcontent=itemView.findViewById(R.id.tv_pjcontent);
            tv_time=itemView.findViewById(R.id.tv_time);
            delete=itemView.findViewById(R.id.delete);
        }

        void setData(LessonPJBean bean, int position) {
            // Row views get no click listener here; only the delete button reacts to taps.
            itemView.setTag(position);
            delete.setTag(position);
            ImgLoader.displayAvatar(mContext, bean.getAvatar(), img_pji);
            tv_pjname.setText(bean.getUser_nicename());
            tv_pjcontent.setText(bean.getContent());
            tv_time.setText(bean.getCreate_time());

            String uid = CommonAppConfig.getInstance().getUid();
            // Delete is shown and wired only when the reply's uid equals the logged-in uid.
            // Otherwise the button is hidden.
            if(bean.getUid().equals(uid)){
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(onDeleteListener);
            }
            else {
                delete.setVisibility(View.GONE);
            }
        }

    }

    private String type = "";
    private void deletePJ(String comment_type,final String id,final int position){

        CommonHttpUtil.deleteEval(comment_type,id, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if(code == 0 && info != null && info.length > 0){
                    // Unlike LessonPJAdapter, the row is removed by the index captured at confirm
                    // time, not found again by id.
                    deleteEval(position);
                    // The event carries the parent comment id and false so that subscribers can
                    // act on the parent comment.
                    UpdateSecondPjNumEvent event = new UpdateSecondPjNumEvent(firstCommentId,false);
                    EventBus.getDefault().post(event);
                    if(listener != null){
                        listener.onDeleteSuccess(id,position);
                    }
                }
                ToastUtil.show(msg);
            }
        });
    }
}
