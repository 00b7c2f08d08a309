/*
 * Click handler that at once restores the given Encuesta's full survey layout, whatever unlock
 * requests are pending.
 */
package com.lansator.queopLite.activities;

import android.view.View;

class DesbloqueoClickListener implements View.OnClickListener {
	final Encuesta encuesta;
	
	DesbloqueoClickListener(Encuesta encuesta){
		this.encuesta = encuesta;
	}
	
    @Override
    public void onClick(View v) {
    	encuesta.setContentView(encuesta.fullEncuestaLayout); 
    }
}
