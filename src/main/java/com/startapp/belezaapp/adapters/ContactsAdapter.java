/*
 * Shows contacts as checkable rows, and each row's checkbox mirrors a checked flag stored on its
 * contact object. Binding shows the phone number formatted, or the raw number when formatting
 * gives null. selectAll and deselectAll rewrite every flag, rebind the rows and then call
 * ContactsImport.showTotalSelecionado; getTotalSelected counts the set flags. A row click goes to
 * an optional listener with the row position, and the adapter changes no flag on click.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.ContactsImport;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.ContactsLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import customfonts.MyTextView2;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactsHolder> {

    private List<ContactsLV> mList;
    private Context context;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

    public class ContactsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MyTextView2 txtTotalSelecionado;
        private MyTextView2 txtContactsName;
        private MyTextView2 txtContactsPhone;
        private CheckBox cbContacts;

        public ContactsHolder(View itemView) {
            super(itemView);
            txtContactsName = itemView.findViewById(R.id.txtContactsName);
            txtContactsPhone = itemView.findViewById(R.id.txtContactsPhone);
            cbContacts = itemView.findViewById(R.id.cbContacts);

            // Only the row view gets this listener, and the checkbox's shown state is set again
            // from the contact's flag on every bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mRecyclerViewOnClickListenerHack != null) {
                // Passes this holder's position so the listener can fetch the contact through
                // getItem.
                mRecyclerViewOnClickListenerHack.onClickListener(view, getPosition());
            }
        }
    }

    public ContactsAdapter(Context context, List<ContactsLV> l) {
        mList = l;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public ContactsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_contacts, parent, false);
        return new ContactsHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactsHolder holder, int position) {
        holder.txtContactsName.setText(mList.get(position).getName());
        // The null check covers a null result from formatNumber by showing the number as stored.
        String number = PhoneNumberUtils.formatNumber(mList.get(position).getMobileNumber());
        if (number != null) {
            holder.txtContactsPhone.setText(number);
        } else {
            holder.txtContactsPhone.setText(mList.get(position).getMobileNumber());
        }
        // Setting the checkbox from the flag on each bind matters because holders are recycled; a
        // reused row would otherwise keep the previous contact's checkbox state.
        holder.cbContacts.setChecked(mList.get(position).getChecked());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * One full pass counts the set flags; for example flags true, false, true give 2, and an empty
     * list gives 0.
     */
    public int getTotalSelected(){
        int s = 0;
        for (int i=0;i<mList.size();i++){
            if (mList.get(i).getChecked()){s++;}
        }
        return s;
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public void selectAll() {
        for (int i=0;i<mList.size();i++){
            mList.get(i).setChecked(true);
        }
        // Rebinds every visible row so each checkbox picks up its new flag.
        notifyDataSetChanged();
        // Called only after every flag has changed, so anything it reads from them sees the new
        // state.
        ContactsImport.showTotalSelecionado();
    }

    public void deselectAll() {
        for (int i=0;i<mList.size();i++){
            mList.get(i).setChecked(false);
        }
        notifyDataSetChanged();
        ContactsImport.showTotalSelecionado();
    }

    public void addListItem(ContactsLV u, int position) {
        // Always appends to the end of the list, and position only tells RecyclerView where the
        // insert happened.
        mList.add(u);
        notifyItemInserted(position);
    }

    public void removeListItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Returns the contact object itself, so changing its flag changes what the next bind shows.
     */
    public ContactsLV getItem(int position){
        return mList.get(position);
    }
}
