/*
 * Feeds push messages to a swipe-menu RecyclerView. SwipeMenuAdapter asks onCreateContentView for
 * the row content, and onCompatCreateViewHolder wraps it in a MessageViewHolder. onBindViewHolder
 * then fills that holder from the Message at the same index. The list is held by reference, and
 * addMessages appends pages to it while telling the RecyclerView where the new rows start.
 */
package com.prinelio.biddingmobile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.db.Message;
import com.prinelio.biddingmobile.util.DateUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.Date;
import java.util.List;

/**
 * 推送消息列表Adapter
 */
public class PushMessageAdapter extends SwipeMenuAdapter {
    /**
     * Raw list of Message objects; bindMessage casts each element, so any other type fails at bind
     * time.
     */
    private List messages;
    /**
     * Looks up the four row views once per holder.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView titleView,timeView,contentView;
        public MessageViewHolder(View itemView) {
            super(itemView);
            imageView= (ImageView) itemView.findViewById(R.id.image);
            titleView= (TextView) itemView.findViewById(R.id.title);
            timeView= (TextView) itemView.findViewById(R.id.time);
            contentView= (TextView) itemView.findViewById(R.id.content);
        }
    }

    public PushMessageAdapter(List messages) {
        this.messages = messages;
    }

    public MessageViewHolder createViewHolder(View realContentView, int viewType) {
        return new MessageViewHolder(realContentView);
    }

    public List getMessages(){
        return messages;
    }
    /**
     * lastPos must be the list size before the append, because the new items go to the end. For
     * example, 20 messages plus 10 more means lastPos 20, and rows 20..29 are announced as
     * inserted. A null or empty list changes nothing.
     */
    public void addMessages(int lastPos,List list){
        if(list != null && list.size()>0){
             messages.addAll(list);
            notifyItemRangeInserted(lastPos,list.size());
        }
    }

    public void bindMessage(MessageViewHolder holder, int position) {
        Message msg=(Message)messages.get(position);
        holder.titleView.setText(msg.getTitle());
        holder.contentView.setText(msg.getContent());
        // The publish time is parsed with date and time, and only the date part is shown.
        Date date=DateUtils.parseDate(msg.getPublishTime(),"yyyy-MM-dd HH:mm:ss");
        holder.timeView.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
        //当天发布的消息高亮显示
        Date publishDate=DateUtils.parseDate(msg.getPublishTime(),"yyyy-MM-dd");
        if(DateUtils.daysBetween(publishDate,new Date())==0){
            holder.imageView.setImageResource(R.drawable.message_high_light);
        }else{
            holder.imageView.setImageResource(R.drawable.message_default);
        }
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return  createViewHolder(realContentView, viewType);
    }


    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but with attachToRoot false the view is returned
        // without being added to it.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.push_message_item_row,parent,false);
    }


}
