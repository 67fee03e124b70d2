/*
 * Renders VisualizarItemLV entries in visualizar_list rows: start time, service, professional,
 * duration in minutes and a Fresco SimpleDraweeView image. When an item has an image URL, tapping
 * the image starts the Anexo activity with that URL and the service name; taps on the row go to an
 * optional RecyclerViewOnClickListenerHack with the row position. The list is held by reference,
 * so addListItem and removeListItem edit the caller's list and notify a single-row change.
 */
package com.startapp.belezaapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.startapp.belezaapp.Anexo;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.domain.VisualizarItemLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import java.util.List;

public class VisualizarAdapter extends RecyclerView.Adapter<VisualizarAdapter.VisualizarHolder> {
	private List<VisualizarItemLV> mList;
	private LayoutInflater mLayoutInflater;
	
	private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
	private Context contexto;
	
	public VisualizarAdapter(Context c, List<VisualizarItemLV> l){
		mList = l;
		mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contexto = c;
	}

	@Override
	public VisualizarHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.visualizar_list, viewGroup, false);
		return new VisualizarHolder(view);
	}

	@Override
	public void onBindViewHolder(VisualizarHolder visualizarHolder, int position) {
		// servico and imageUrl are final because the anonymous click listener below captures them.
		final String servico =  mList.get(position).getServico();
		visualizarHolder.txtInicio.setText(mList.get(position).getHoraIni());
		visualizarHolder.txtServico.setText(servico);
		visualizarHolder.txtProfissional.setText(mList.get(position).getProfissional());
		// sertempo gets a fixed " Minutos" suffix, so "30" is shown as "30 Minutos"; unlike the
		// labels in other rows, this text does not come from string resources.
		visualizarHolder.txtDuracao.setText(mList.get(position).getSertempo()+" Minutos");
		final String imageUrl;
		// serimagem must be non-null because equals is called on it; an empty string swaps in a
		// fixed placeholder URI, and the same empty check below decides whether the image gets a
		// tap handler.
		if (mList.get(position).getSerimagem().equals("")) {
			imageUrl = "http://about:blank";
		} else {
			imageUrl = mList.get(position).getSerimagem();
		}
		Uri uri = Uri.parse(imageUrl);
		visualizarHolder.imgServico.setImageURI(uri);

		if(!mList.get(position).getSerimagem().equals("")) {
			visualizarHolder.imgServico.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Anexo receives the image under the "url" extra and the service name under
					// "nome", and is started from the context given to the constructor.
					Intent intent = new Intent();
					intent.setClass(contexto, Anexo.class);
					intent.putExtra("url", imageUrl);
					intent.putExtra("nome", servico);
					contexto.startActivity(intent);
				}
			});
		} else {
			// recycled holders may still carry the listener of a previous item
			visualizarHolder.imgServico.setOnClickListener(null);
		}
	}
	
	@Override
	public int getItemCount() {
		return mList.size();
	}
	
	public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
		mRecyclerViewOnClickListenerHack = r;
	}
	
	public void addListItem(VisualizarItemLV c, int position){
		mList.add(position, c);
		notifyItemInserted(position);
	}
	
	public void removeListItem(int position){
		mList.remove(position);
		notifyItemRemoved(position);
	}
	
	public VisualizarItemLV getItem(int position){
		return mList.get(position);
	}
	
	public class VisualizarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ImageView imgVisualizar;
		public TextView txtInicio;
		public TextView txtServico;
		public TextView txtProfissional;
		public com.facebook.drawee.view.SimpleDraweeView imgServico;
		public TextView txtDuracao;

		public VisualizarHolder(View view) {
			super(view);
			txtInicio = (TextView) view.findViewById(R.id.txtInicio);
			txtServico = (TextView) view.findViewById(R.id.txtServico);
			txtProfissional = (TextView) view.findViewById(R.id.txtProfissional);
			imgServico = (com.facebook.drawee.view.SimpleDraweeView) view.findViewById(R.id.imgServicoVisualizar);
			txtDuracao = (TextView) view.findViewById(R.id.txtDuracao);
			// Row-level tap handler; when onBindViewHolder gives the image its own listener, taps
			// on the image go to that listener rather than here.
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if(mRecyclerViewOnClickListenerHack != null){
				mRecyclerViewOnClickListenerHack.onClickListener(v,getPosition());
			}
		}
	}
}
