package com.lansator.queopLite.activities;

import android.util.Log;

class DesbloqueoRunnable implements Runnable {
	final Encuesta$30 encuesta30;
	
	DesbloqueoRunnable(Encuesta$30 encuesta30){
		this.encuesta30 = encuesta30;
	}
	// Restores the survey layout only when the last pending unlock request runs
    @Override
    public void run() {
    	// Each pending unlock raises this count; only the run that brings it to zero restores the
    	// layout.
    	encuesta30.encuesta.referenciaDesbloqueo--;
    	if(encuesta30.encuesta.referenciaDesbloqueo==0){
    		encuesta30.encuesta.setContentView(encuesta30.encuesta.fullEncuestaLayout);    		
    	}else{
    		Log.w("DESBLOQUEO", "ESTE NO LO HAGO");
    	}
    }
};
