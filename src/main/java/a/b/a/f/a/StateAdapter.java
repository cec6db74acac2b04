/*
 * Shows each FileEntry's name in a RecyclerView row and marks the row of a checked entry through
 * the view's selected state. A tap rewrites checked across the whole shared list so only the
 * tapped entry stays checked, rebinds every row and then reports that entry, so listener must be
 * set before any tap.
 */
package a.b.a.f.a;

import app.data.FileEntry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanreza.paysdk.R;

import java.util.List;

/**
 * The state list. A tap checks that row only and tells the listener.
 */
public class StateAdapter extends RecyclerView.Adapter<StateAdapter.Holder> {
    public final Context context;
    /**
     * The caller's list itself is kept, so changes the adapter makes to checked are seen by
     * whoever holds it, and outside changes need a notify call to show.
     */
    public final List<FileEntry> entries;
    public Listener listener;

    public interface Listener {
        void onItemSelected(FileEntry entry);
    }

    public StateAdapter(Context context, List<FileEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.nemo_pay_pan_card_state_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final FileEntry entry = entries.get(position);
        holder.text.setText(entry.name);
        holder.text.setSelected(entry.checked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (FileEntry e : entries) {
                    // Compares by identity, so only this exact object becomes checked even if
                    // another entry has the same name; every other entry is cleared.
                    e.checked = e == entry;
                }
                // Rebinds all rows, since the previously checked row may be anywhere in the list.
                notifyDataSetChanged();
                listener.onItemSelected(entry);
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.pan_card_state_item_text);
        }
    }
}
