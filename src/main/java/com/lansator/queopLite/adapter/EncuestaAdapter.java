/*
 * Feeds a list view with one text row per survey from the list given at construction. Each row
 * shows the survey name, followed by " - " and the personal field when that field is not blank.
 */
package com.lansator.queopLite.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.dto.ListadoEncuestasDTO;

import java.util.ArrayList;

/**
 * Adaptador para la lista de encuestas
 */
public class EncuestaAdapter extends BaseAdapter  {
	/**
	 * Held by reference, so the count and rows follow whatever the caller later puts in this same
	 * list.
	 */
	private ArrayList<ListadoEncuestasDTO> encuestas;

	public EncuestaAdapter(Context context, ArrayList<ListadoEncuestasDTO> encuestas) {
		this.encuestas = encuestas;
	}

	@Override
	public int getCount() {
		return encuestas.size();
	}

	@Override
	public Object getItem(int position) {
		return encuestas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			
		TextView mTextView = new TextView(parent.getContext());
		
	    // A reused row keeps the text size and padding it got when first built, so only its text
	    // is replaced here.
	    if (convertView != null ) {  
	        mTextView = (TextView)convertView;
	        String nombreEncuesta = encuestas.get(position).getNombre();
	        // getPersonal() must not return null. Example: name "Caja" with personal "  " trims to
	        // empty and shows "Caja"; with personal "Turno 2" it shows "Caja - Turno 2".
	        mTextView.setText(encuestas.get(position).getPersonal().trim().equals("")?nombreEncuesta:nombreEncuesta + " - " +encuestas.get(position).getPersonal());

	    } else {
	        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					Constantes.tamanoLetraListadoEncuesta);
			// Padding is in pixels, while the text size above is in scaled pixels.
			mTextView.setPadding(5, 5, 5, 5);
			String nombreEncuesta = encuestas.get(position).getNombre();
			mTextView.setText(encuestas.get(position).getPersonal().trim().equals("")?nombreEncuesta:nombreEncuesta + " - " +encuestas.get(position).getPersonal());
	   }        
		
	    return mTextView;
	}
}
