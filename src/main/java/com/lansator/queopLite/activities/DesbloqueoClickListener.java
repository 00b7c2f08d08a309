package com.lansator.queopLite.activities;

import android.view.View;

class DesbloqueoClickListener implements View.OnClickListener {
	/**
	 * Gives access to the Encuesta activity that owns the restored layout.
	 */
	final Encuesta$30 encuesta30;
	
	DesbloqueoClickListener(Encuesta$30 encuesta30){
		this.encuesta30 = encuesta30;
	}
	
    @Override
    public void onClick(View v) {
    	encuesta30.encuesta.setContentView(encuesta30.encuesta.fullEncuestaLayout); 
    }
}
