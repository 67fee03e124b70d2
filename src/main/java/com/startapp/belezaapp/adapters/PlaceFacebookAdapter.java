/*
 * Shows a list of PlaceFacebookLV in a RecyclerView, with one row per place inflated from
 * list_place_facebook and filled with the place's name and category. Each holder listens for its
 * own row's clicks and passes them to the listener set through setRecyclerViewOnClickListenerHack,
 * together with the adapter position. getItem lets that listener turn the position back into the
 * place. The adapter keeps the caller's list itself, not a copy, so later changes to it show only
 * after a notify call.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.PlaceFacebookLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.List;

/**
 * Facebook places found by PlaceFacebook: name and category per row; a click is handed to the
 * listener with the row's position.
 */
public class PlaceFacebookAdapter extends RecyclerView.Adapter<PlaceFacebookAdapter.PlaceFacebookHolder> {
	private List<PlaceFacebookLV> mList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Null until setRecyclerViewOnClickListenerHack is called; clicks before that are dropped by
	 * the null check in onClick.
	 */
	private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

	public PlaceFacebookAdapter(Context c, List<PlaceFacebookLV> l) {
		mList = l;
		mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public PlaceFacebookHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// The parent is passed so the row's layout params apply, and attachToRoot is false because
		// the RecyclerView attaches the view itself.
		View view = mLayoutInflater.inflate(R.layout.list_place_facebook, viewGroup, false);
		return new PlaceFacebookHolder(view);
	}

	@Override
	public void onBindViewHolder(PlaceFacebookHolder holder, int position) {
		holder.txtNome.setText(mList.get(position).getName());
		holder.txtCategoria.setText(mList.get(position).getCategory());
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
		mRecyclerViewOnClickListenerHack = r;
	}

	public PlaceFacebookLV getItem(int position) {
		return mList.get(position);
	}

	public class PlaceFacebookHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView txtNome;
		public TextView txtCategoria;

		public PlaceFacebookHolder(View itemView) {
			super(itemView);
			txtNome = (TextView) itemView.findViewById(R.id.txtPlaceFacebookNome);
			txtCategoria = (TextView) itemView.findViewById(R.id.txtPlaceFacebookCategoria);

			// Registered once, when the holder is created; rebinding to another position does not
			// change it, so the position is read at click time.
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mRecyclerViewOnClickListenerHack != null) {
				// getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the row is being
				// removed, and the listener receives that value as is.
				mRecyclerViewOnClickListenerHack.onClickListener(v, getAdapterPosition());
			}
		}
	}
}
