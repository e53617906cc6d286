/*
 * A RecyclerView adapter with a practically endless count, whose items are all one inflated tile.
 * Each tile is coloured from a fixed palette chosen by its position, so the colours cycle.
 */
package cn.misatix.dating.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;

/**
 * An endless run of placeholder profile pictures for the AutoPollRecyclerView behind the welcome
 * screen: tiles in the app's colours, repeating.
 */
public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.Holder> {

    private static final int[] COLORS = {R.color.C_974DFF, R.color.C_D559FF, R.color.C_F7971C, R.color.C_9049FF};

    private final Context mContext;

    public AutoPollAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_auto_poll, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Colours repeat every four positions; position 5 gives 5 % 4 = 1, the second colour.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, COLORS[position % COLORS.length]));
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE items make the run practically endless. Positions stay below it, so
        // the modulo below cannot overflow.
        return Integer.MAX_VALUE;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
