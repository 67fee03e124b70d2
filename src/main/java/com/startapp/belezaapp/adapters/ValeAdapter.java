/*
 * Binds a list of ValeItemLV to RecyclerView rows inflated from list_vales, showing date,
 * description and value, and forwards row taps to an optional RecyclerViewOnClickListenerHack. The
 * adapter holds the caller's list by reference, so addListItem and removeListItem change that same
 * list and then notify the RecyclerView of the single-row change.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.ValeItemLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.List;

public class ValeAdapter extends RecyclerView.Adapter<ValeAdapter.ValeHolder> {
	private List<ValeItemLV> mList;
	private LayoutInflater mLayoutInflater;
	
	private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
	private Context contexto;
	
	public ValeAdapter(Context c, List<ValeItemLV> l){
		mList = l;
		mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contexto = c;
	}

	@Override
	public ValeHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.list_vales, viewGroup, false);
		return new ValeHolder(view);
	}

	@Override
	public void onBindViewHolder(ValeHolder valeHolder, int position) {
		// Date and value are each prefixed with a label from string resources and ": ", so a valor
		// of "50,00" renders as the valor_item label followed by ": 50,00"; the description is
		// shown bare.
		valeHolder.txtData.setText(contexto.getString(R.string.txtData)+ ": "+mList.get(position).getData());
		valeHolder.txtDescricao.setText(mList.get(position).getDescricao());
		valeHolder.txtValor.setText(contexto.getString(R.string.valor_item) + ": " + mList.get(position).getValor());
	}
	
	@Override
	public int getItemCount() {
		return mList.size();
	}
	
	public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
		mRecyclerViewOnClickListenerHack = r;
	}
	
	public void addListItem(ValeItemLV c, int position){
		// Position must lie in 0..size; later items shift down by one, and notifyItemInserted lets
		// the RecyclerView update just that row instead of redrawing the whole list.
		mList.add(position, c);
		notifyItemInserted(position);
	}
	
	public void removeListItem(int position){
		mList.remove(position);
		notifyItemRemoved(position);
	}
	
	public ValeItemLV getItem(int position){
		return mList.get(position);
	}
	
	public class ValeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView txtDescricao;
		public TextView txtValor;
		public TextView txtData;

		public ValeHolder(View itemView) {
			super(itemView);
			txtDescricao = (TextView) itemView.findViewById(R.id.txtValeDescricao);
			txtValor = (TextView) itemView.findViewById(R.id.txtValeValor);
			txtData = (TextView) itemView.findViewById(R.id.txtValeData);
			
			// The whole row is clickable; onClick reports the holder's position and does nothing
			// until a listener has been set.
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if(mRecyclerViewOnClickListenerHack != null){
				mRecyclerViewOnClickListenerHack.onClickListener(v,getPosition());
			}
		}
	}
}
