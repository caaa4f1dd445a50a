/*
 * Shows NMEA sentences in a RecyclerView, one data-bound row per item, with each row tinted by
 * whether the sentence's type is known and whether it is valid. onCreateViewHolder inflates a row
 * binding that the holder keeps for its lifetime. onBindViewHolder hands the item at each position
 * to the holder's bind method.
 */
package app.pages;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.NmeaMessageItemBinding;
import app.chart.data.ObservableArrayList;
import app.ui.items.NmeaSentence;

import com.agi.app.base.R;

import java.util.List;

//==================================================================================================
public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>
{
    /**
     * Held as passed in; every bind and item count reads it directly by position.
     */
    protected List<NmeaSentence> items;
    protected LayoutInflater inflater;

    //----------------------------------------------------------------------------------------------
    public ItemListAdapter(ObservableArrayList<NmeaSentence> items)
    {
        this.items = items;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position)
    {
        NmeaSentence msg = items.get(position);
        holder.bind(msg);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (inflater == null) {
            // Built once from the first parent's context and reused for later rows.
            inflater = LayoutInflater.from(parent.getContext());
        }
        // Not attached to the parent here, because RecyclerView attaches the row itself.
        NmeaMessageItemBinding binding = NmeaMessageItemBinding.inflate(inflater, parent, false);
        return new ItemViewHolder(binding);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public int getItemCount()
    {
        return items.size();
    }

    //==============================================================================================
    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        protected final NmeaMessageItemBinding binding;

        //------------------------------------------------------------------------------------------
        public ItemViewHolder(NmeaMessageItemBinding binding)
        {
            super(binding.getRoot());
            // The holder keeps its binding so rebinding a recycled row needs no view lookups.
            this.binding = binding;
        }

        //------------------------------------------------------------------------------------------
        public void bind(NmeaSentence msg)
        {
            binding.setMessage(msg);

            // An unknown type gives white1 whatever its validity. A known and valid sentence gives
            // light_green; a known and invalid one gives light_red.
            int bgColorId = !msg.isKnownType() ? R.color.white1 : (msg.isValid() ? R.color.light_green : R.color.light_red);
            binding.getRoot().setBackgroundColor(ContextCompat.getColor(binding.getRoot().getContext(), bgColorId));

            // Applies the new message at once, so a recycled row does not show the previous
            // sentence until the next frame.
            binding.executePendingBindings();
        }
    }
}
