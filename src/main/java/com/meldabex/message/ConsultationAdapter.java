/*
 * Turns a list of consultation entries into list rows: each row shows a numbered question with its
 * category label and submission time, plus the reply and reply time when the adapter is in replied
 * mode. setEntries refills the internal list and sets the mode. getView reads both to build each
 * row or reuse a recycled one, keeping a view holder in the row's tag. setEntries does not call
 * notifyDataSetChanged, so callers must notify the list themselves.
 */
package com.meldabex.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldabex.R;

import java.util.ArrayList;
import java.util.List;

public class ConsultationAdapter extends BaseAdapter
{
    /**
     * Owned by the adapter and refilled in place by setEntries; it starts empty, so getCount is
     * zero until setEntries runs.
     */
    private List<MessageConsulationEntity> entries;
    private LayoutInflater inflater;
    /**
     * True until the first setEntries call; it decides both which entries are kept and whether the
     * reply views are shown.
     */
    private boolean showReplies;
    
    public ConsultationAdapter(final Context context) {
        this.showReplies = true;
        this.entries = new ArrayList<MessageConsulationEntity>();
        this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return this.entries.size();
    }
    
    @Override
    public Object getItem(final int index) {
        return this.entries.get(index);
    }
    
    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids shift whenever setEntries changes the list.
        return position;
    }
    
    @Override
    public View getView(final int index, View view, final ViewGroup viewGroup) {
        final MessageConsulationEntity messageConsulationEntity = this.entries.get(index);
        final ConsultationViewHolder holder;
        // A recycled row already carries its holder in its tag, so findViewById runs only when a
        // row is first inflated.
        if (view == null) {
            holder = new ConsultationViewHolder();
            view = this.inflater.inflate(R.layout.consultationlist_row, viewGroup, false);
            holder.questionView = (TextView)view.findViewById(R.id.consultation_question);
            holder.replyView = (TextView)view.findViewById(R.id.consultation_reply);
            holder.dateView = (TextView)view.findViewById(R.id.consultation_querydate);
            holder.replyDateView = (TextView)view.findViewById(R.id.consultation_replydate);
            view.setTag(holder);
        }
        else {
            holder = (ConsultationViewHolder)view.getTag();
        }
        // Numbering is one-based from the position: index 0 with style "2" and content X gives
        // "1、[label for 2] X", with the label taken from styleLabel.
        final StringBuilder question = new StringBuilder();
        question.append(index + 1);
        question.append("、[");
        question.append(this.styleLabel(messageConsulationEntity.style));
        question.append("] ");
        question.append(messageConsulationEntity.content);
        holder.questionView.setText(question.toString());
        final StringBuilder submitted = new StringBuilder();
        submitted.append("提交于：");
        submitted.append(messageConsulationEntity.date);
        holder.dateView.setText(submitted.toString());
        // Both branches set the colour and visibility, because a recycled row may still hold the
        // state of the other mode.
        if (this.showReplies) {
            holder.questionView.setTextColor(-3053549);
            holder.replyView.setVisibility(View.VISIBLE);
            holder.replyDateView.setVisibility(View.VISIBLE);
            final StringBuilder reply = new StringBuilder();
            reply.append("答：");
            reply.append(messageConsulationEntity.replycontent);
            holder.replyView.setText(reply.toString());
            final StringBuilder replied = new StringBuilder();
            replied.append("回复于：");
            replied.append(messageConsulationEntity.replydate);
            holder.replyDateView.setText(replied.toString());
        }
        else {
            holder.questionView.setTextColor(-14540254);
            holder.replyView.setVisibility(View.GONE);
            holder.replyDateView.setVisibility(View.GONE);
        }
        return view;
    }
    
    // keeps only the entries whose reply state matches showReplies
    public void setEntries(final List<MessageConsulationEntity> list, final boolean showReplies) {
        this.entries.clear();
        this.showReplies = showReplies;
        for (final MessageConsulationEntity messageConsulationEntity : list) {
            if (messageConsulationEntity.isreply == showReplies) {
                this.entries.add(messageConsulationEntity);
            }
        }
    }
    
    /**
     * Maps the codes "0" to "7" to fixed category labels and any other code to a catch-all label;
     * a null style throws a NullPointerException because equals is called on it.
     */
    public String styleLabel(final String s) {
        if (s.equals("0")) {
            return "劳动用工";
        }
        if (s.equals("1")) {
            return "薪酬福利";
        }
        if (s.equals("2")) {
            return "教育培训";
        }
        if (s.equals("3")) {
            return "职业技能鉴定";
        }
        if (s.equals("4")) {
            return "信息档案";
        }
        if (s.equals("5")) {
            return "社保年金";
        }
        if (s.equals("6")) {
            return "投诉";
        }
        if (s.equals("7")) {
            return "其他问题咨询";
        }
        return "其他类型";
    }
    
    /**
     * Caches the four text views of one row, so rebinding a recycled row skips the lookups.
     */
    private final class ConsultationViewHolder
    {
        TextView questionView;
        TextView replyView;
        TextView dateView;
        TextView replyDateView;
    }
}
