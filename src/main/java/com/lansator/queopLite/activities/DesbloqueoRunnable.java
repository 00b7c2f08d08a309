package com.lansator.queopLite.activities;

import android.util.Log;

class DesbloqueoRunnable implements Runnable {
	final Encuesta encuesta;
	
	DesbloqueoRunnable(Encuesta encuesta){
		this.encuesta = encuesta;
	}
	// Restores the survey layout only when the last pending unlock request runs
    @Override
    public void run() {
    	// Each pending unlock raises this count; only the run that brings it to zero restores the
    	// layout.
    	encuesta.referenciaDesbloqueo--;
    	if(encuesta.referenciaDesbloqueo==0){
    		encuesta.setContentView(encuesta.fullEncuestaLayout);    		
    	}else{
    		Log.w("DESBLOQUEO", "ESTE NO LO HAGO");
    	}
    }
};
