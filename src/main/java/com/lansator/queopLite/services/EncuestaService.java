/*
 * Refreshes the locally stored surveys from the remote controller, with a static busy flag so that
 * only one refresh is in progress at a time. run lazily creates the singleton and a controller
 * that reports to a PostEjecucionEncuesta callback, then starts cargaEncuestas. The callbacks hand
 * off to the controller in turn: the listing is saved locally, downloads lead to preparing the
 * branch layout, and the layout step requests the Session's current survey and clears the flag.
 * All state is static and is set from the first context passed.
 */
package com.lansator.queopLite.services;

import android.content.Context;

import com.lansator.queopLite.Session;
import com.lansator.queopLite.controller.EncuestaRemoteController;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.ListadoEncuestasDTO;
import com.lansator.queopLite.interfaces.PosCargaInterface;

import java.io.File;
import java.util.ArrayList;

public class EncuestaService{

    private static Context context;
    private static EncuestaRemoteController encuestaRemoteController;
    private static EncuestaService instancia;
    /**
     * Set by run and cleared only in onPostCargaLayoutSucursal, so if that callback never arrives,
     * every later run call does nothing.
     */
    private static boolean working=false;

    private static void setWorking(boolean trabajando){
        working=trabajando;
    }

    private static boolean isWorking(){
        return working;
    }

    private static Context getContext(){
        return context;
    }

    private static void setContext(Context ctx){
        context=ctx;
    }


    /**
     * Context and controller are assigned only on the first call, and any ctx passed to later
     * calls is ignored.
     */
    private static EncuestaService getInstancia(Context ctx){
        if( null==instancia ){
            instancia= new EncuestaService();
            setContext(ctx);
            encuestaRemoteController=new EncuestaRemoteController(null,ctx,new PostEjecucionEncuesta(ctx));
        }
        return instancia;
    }


    /**
     * Obtiene la encuesta guardada localmente con el id indicado
     * @param IdEncuesta
     * @param ctx
     */
    public static EncuestaDTO getLastEncuestaById(int IdEncuesta,Context ctx){
        // Reads only the local database and makes no remote call.
        return EncuestaDBO.getEncuestaById(IdEncuesta,ctx);
    }


    /**
     * Inicia el proceso de actualizacion de encuestas
     * @param ctx
     */
    public static void run(Context ctx){
        getInstancia(ctx);
        // A call made while a refresh is in progress returns without starting another.
        if(!isWorking()) {
            lock();
            encuestaRemoteController.cargaEncuestas(false,true);
        }
    }


    private static void unlock(){
        setWorking(false);
    }

    private static void lock(){
        setWorking(true);
    }

    static class PostEjecucionEncuesta implements PosCargaInterface{
        private Context context;
        public PostEjecucionEncuesta(Context context){
            this.context=context;
        }

        @Override
        public void onCargaListadoEncuestasPost(ArrayList<ListadoEncuestasDTO> listadoEncuestas) {
            encuestaRemoteController.guardaEncuestasLocalAsync(listadoEncuestas);
        }

        @Override
        public void onPostCargaLayoutSucursal() {
            Session session=(Session)context.getApplicationContext();
            // The cast requires the application context to be the app's Session, and the id is
            // taken from its current survey.
            encuestaRemoteController.getLastEncuesta(session.getEncuestaActual().getIdEncuesta());
            // Clearing the flag here lets the next run start a new refresh.
            unlock();
        }

        @Override
        public void onPostDescargaEncuestas(ArrayList<ListadoEncuestasDTO> listado) {
            encuestaRemoteController.preparaLayoutSucursalAsync(context);
        }

        @Override
        public void onPostGetLastEncuesta(EncuestaDTO encuestaRemota) {
            //Borramos la encuesta local y guardamos la remota
            EncuestaDBO.eliminarEncuestaById(encuestaRemota.getIdEncuesta(),context);
            // Deleting first means the local store keeps only the remote copy for that id, saved
            // under the session's user.
            EncuestaDBO.guardaEncuestaByEncuesta(encuestaRemota,((Session)context.getApplicationContext()).getUsuario(),context);
        }
        @Override
        public void onPostGetEncuestaPos(EncuestaDTO encuestaRemota,boolean newerThanLocal){}

    }



    public File getLastPlantillaEncuesta() {
        return null;
    }

    public File getLastPlantillaSucursal() {
        return null;
    }
}
