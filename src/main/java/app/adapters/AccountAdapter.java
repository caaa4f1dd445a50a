/*
 * Supplies a list of Account objects to a single-choice list view. Each row uses the platform's
 * single-choice item layout with a white background and shows the account's name.
 */
package app.adapters;

import android.accounts.Account;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

    protected List<Account> accounts;

    protected LayoutInflater inflater;

    public AccountAdapter(List<Account> accounts) {
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so isEmpty reports true. getItem and getView still index
        // the list directly.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int i) {
        return accounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the first parent's context and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // A row is inflated only when no recycled view is passed in. Recycled rows keep their
            // white background and only get new text.
            convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
            convertView.setBackgroundColor(Color.WHITE);
        }

        final TextView item = convertView.findViewById(android.R.id.text1);
        final Account account = accounts.get(position);
        item.setText(account.name);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }
}
