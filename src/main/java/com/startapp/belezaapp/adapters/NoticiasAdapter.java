/*
 * Binds a list of news items to RecyclerView rows, showing each item's image, title, description
 * and a relative time computed from its date text. Rows whose lida value is "0" get bold text and
 * a coloured divider, and all other rows get normal text and a transparent divider. The backing
 * list is the caller's own list, held by reference, and addListItem and removeListItem change it
 * and notify the RecyclerView in the same step. A row click is passed, with the row's position and
 * image view, to the listener set through setRecyclerViewOnClickListenerTransition, if one is set.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.Utils;
import com.startapp.belezaapp.domain.NoticiasItemLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerTransition;

import customfonts.MyTextView2;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;

public class NoticiasAdapter extends RecyclerView.Adapter<NoticiasAdapter.NoticiasHolder>{

    private List<NoticiasItemLV> mList;
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Stays null until setRecyclerViewOnClickListenerTransition is called, so clicks before that
     * do nothing.
     */
    private RecyclerViewOnClickListenerTransition mRecyclerViewOnClickListenerTransition;

    public NoticiasAdapter(Context c,  List<NoticiasItemLV> l){
        mList = l;
        mLayoutInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = c;
    }

    @Override
    public NoticiasHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mLayoutInflater.inflate(R.layout.list_noticias_v2, viewGroup, false);
        return new NoticiasHolder(v);
    }

    @Override
    public void onBindViewHolder(NoticiasHolder viewHolder, int i) {

        String imge;
        imge = mList.get(i).getImagem();

        // Picasso rejects an empty path, so an empty image string is swapped for a fixed URL; the
        // btn_noticias drawable covers the view while loading and if the load fails.
        if (imge.equals("")){
            imge = "http://about:blank";
        }

        Picasso.get().load(imge).error(R.drawable.btn_noticias).placeholder(R.drawable.btn_noticias).into(viewHolder.imgNoticia);
        // The title becomes the transition name, so the image passed on click can serve as a
        // shared element; two items with the same title get the same name.
        ViewCompat.setTransitionName(viewHolder.imgNoticia,mList.get(i).getTitulo());

        viewHolder.txtTituloNoticia.setText(StringEscapeUtils.unescapeJava(mList.get(i).getTitulo()));
        viewHolder.txtDescricaoNoticia.setText(StringEscapeUtils.unescapeJava(mList.get(i).getDescricao()));

        // Both branches set style and divider colour because rows are recycled; without the else
        // branch, a read item could keep the bold text left by an unread item bound to the same
        // view earlier.
        if(mList.get(i).getLida().equals("0")){
            viewHolder.txtTituloNoticia.setTypeface(viewHolder.txtTituloNoticia.getTypeface(), Typeface.BOLD);
            viewHolder.txtDescricaoNoticia.setTypeface(viewHolder.txtDescricaoNoticia.getTypeface(), Typeface.BOLD);
            viewHolder.vw_divider.setBackgroundColor(context.getResources().getColor(R.color.primary_color_light));
        }else{
            viewHolder.txtTituloNoticia.setTypeface(Typeface.create(viewHolder.txtTituloNoticia.getTypeface(), Typeface.NORMAL));
            viewHolder.txtDescricaoNoticia.setTypeface(Typeface.create(viewHolder.txtDescricaoNoticia.getTypeface(), Typeface.NORMAL));
            viewHolder.vw_divider.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        // Expects getData in the form "dd/MM/yyyy HH:mm": the space splits date from time, then
        // "/" and ":" split the parts. Text with no space or too few parts throws
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        String[] divider = mList.get(i).getData().split(" ");
        String[] divTim = divider[0].split("/");
        String[] divHora = divider[1].split(":");

        Calendar dateStart = Calendar.getInstance(Locale.getDefault());
        // Calendar months start at 0, so a month field of 03 becomes 2, which is March. Seconds
        // and milliseconds are not set here and keep the current time's values from getInstance.
        dateStart.set(Integer.parseInt(divTim[2])
                , (Integer.parseInt(divTim[1])-1)
                , Integer.parseInt(divTim[0])
                , Integer.parseInt(divHora[0])
                , Integer.parseInt(divHora[1]));

        // The fields are read in the default time zone, and the resulting epoch milliseconds go to
        // Utils.ConvertTimeStampintoAgo for the text shown.
        viewHolder.txtData.setText(Utils.ConvertTimeStampintoAgo(dateStart.getTimeInMillis()));

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class NoticiasHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageView imgNoticia;
        public MyTextView2 txtTituloNoticia, txtDescricaoNoticia, txtData;
        public View vw_divider;

        public NoticiasHolder(View itemView){
            super(itemView);

            imgNoticia = (ImageView) itemView.findViewById(R.id.imgNoticia);
            txtTituloNoticia = (MyTextView2) itemView.findViewById(R.id.txtTituloNoticia);
            txtDescricaoNoticia = (MyTextView2) itemView.findViewById(R.id.txtDescNoticia);
            txtData = (MyTextView2) itemView.findViewById(R.id.txtTime);
            vw_divider = itemView.findViewById(R.id.vw_divider);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            if(mRecyclerViewOnClickListenerTransition != null){
                // The image view is handed over so the listener can use it as the shared element;
                // getPosition gives the row's current place, which shifts after inserts or
                // removals.
                mRecyclerViewOnClickListenerTransition.onClickListener(v, getPosition(), imgNoticia);
            }

        }
    }

    public void setRecyclerViewOnClickListenerTransition(RecyclerViewOnClickListenerTransition r){
        mRecyclerViewOnClickListenerTransition = r;
    }

    /**
     * position must be from 0 to the list size, otherwise List.add throws; the list changes before
     * the notify call so the new row binds with the new item.
     */
    public void addListItem(NoticiasItemLV item, int position){

        mList.add(position, item);
        notifyItemInserted(position);
    }

    public void removeListItem(int position){
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public void setLida(){

    }

    public NoticiasItemLV getItem(int position){
        return mList.get(position);
    }
}
