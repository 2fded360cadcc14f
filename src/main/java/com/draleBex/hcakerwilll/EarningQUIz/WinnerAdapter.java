/*
 * Shows winner records in a RecyclerView, with one inflated row for each record. Each view holder
 * finds its five text views once and stores the starting text of four of them as labels. Binding
 * sets the name directly and sets each other field to its label, two spaces and the record's
 * value. The row count is read from the caller's list.
 */
package com.draleBex.hcakerwilll.EarningQUIz;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draleBex.hcakerwilll.thequiz.R;

import java.util.List;

class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.ViewHolder> {

    Context context;
    List<WinnerModelClass> list;

    /**
     * The caller's list is kept as is, not copied.
     */
    public WinnerAdapter(List<WinnerModelClass> list, Context context) {
        this.list = list;
        this.context=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing attachToRoot as false lets RecyclerView add the row itself while the parent's
        // layout params still apply.
        View view= LayoutInflater.from(context).inflate(R.layout.winner_items,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.tv_name.setText(list.get(position).getUserName());
        // The parts are joined by concatenation, so a null value shows as "null"; a gift label
        // "Gift:" with gift "50" gives "Gift:  50".
        holder.tv_gift.setText(holder.giftLabel+"  "+list.get(position).getGift());
        holder.tv_position.setText(holder.positionLabel+"  "+list.get(position).getRewardPosition());
        holder.tv_date.setText(holder.dateLabel+"  "+list.get(position).getWinDate());
        holder.tv_quiznum.setText(holder.quiznumLabel+"  "+list.get(position).getGameID());

    }

    @Override
    public int getItemCount() {
        // Changes made to the shared list show only after the adapter is notified of them.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name,tv_gift,tv_position,tv_quiznum,tv_date;
        // Label texts from the layout, kept so recycled views don't accumulate values
        CharSequence giftLabel,positionLabel,quiznumLabel,dateLabel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_date=itemView.findViewById(R.id.date);
            tv_gift=itemView.findViewById(R.id.text_gift);
            tv_name=itemView.findViewById(R.id.text_name);
            tv_quiznum=itemView.findViewById(R.id.text_quiznumber);
            tv_position=itemView.findViewById(R.id.position);
            dateLabel=tv_date.getText();
            giftLabel=tv_gift.getText();
            quiznumLabel=tv_quiznum.getText();
            positionLabel=tv_position.getText();
        }
    }
}
