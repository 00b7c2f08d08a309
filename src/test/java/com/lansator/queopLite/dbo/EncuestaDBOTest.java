package com.lansator.queopLite.dbo;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.dto.RespuestaNpsDTO;
import com.lansator.queopLite.dto.RespuestaPreguntaEncuestaDTO;
import com.lansator.queopLite.dto.UsuarioDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class EncuestaDBOTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    static EncuestaDTO muestra(String archivo) throws Exception {
        return new Gson().fromJson(new FileReader("stubs/survey-server/data/encuestas/" + archivo), EncuestaDTO.class);
    }

    private EncuestaDTO guardaYLee() throws Exception {
        UsuarioDTO usuario = new UsuarioDTO();
        usuario.setIdUsuario(1);
        EncuestaDBO.guardaEncuestaByEncuesta(muestra("101.json"), usuario, ctx);
        EncuestaDBO.asignaEncuesta2(101, "a1b2c3d4e5f60718293a4b5c6d7e8f901", usuario, ctx, 501);
        return EncuestaDBO.getEncuestaByHash("a1b2c3d4e5f60718293a4b5c6d7e8f901", ctx);
    }

    @Test
    public void encuestaGuardadaSeLeePorHashConSusPreguntas() throws Exception {
        EncuestaDTO leida = guardaYLee();
        assertEquals(101, leida.getIdEncuesta());
        assertEquals(3, leida.getPreguntasEncuesta().length);
        assertEquals(6, leida.getPreguntasAbiertas().length);
        assertEquals(8, leida.getItemsDobleClick().length);
        assertEquals(11, leida.getTipoDc());
        assertEquals(1, leida.getRedirFSR().length);
    }

    @Test
    public void respuestaPendienteHastaTenerIdServidor() {
        RespuestaDTO r = new RespuestaDTO();
        r.setIdEncuesta(101);
        RespuestaPreguntaEncuestaDTO rpe = new RespuestaPreguntaEncuestaDTO();
        rpe.setIdPregunta(1);
        rpe.setRespuesta(Constantes.opcionAlegre);
        r.getrPreguntasEncuestas().add(rpe);
        RespuestaNpsDTO nps = new RespuestaNpsDTO();
        nps.setValor(9);
        r.setRespuestaNps(nps);
        EncuestaDBO.guardaRespuesta(r, ctx);

        RespuestaDTO pendiente = EncuestaDBO.getRespuestaNoUploaded(ctx);
        assertEquals(101, pendiente.getIdEncuesta());
        assertEquals(Constantes.opcionAlegre, pendiente.getrPreguntasEncuestas().get(0).getRespuesta());
        assertEquals(9, pendiente.getRespuestaNps().getValor());

        EncuestaDBO.actualizaRespuestaIdServidor(pendiente, 7, ctx);
        assertNull(EncuestaDBO.getRespuestaNoUploaded(ctx));
        assertEquals(101, EncuestaDBO.getRespuestaByidServidor(ctx, 7).getIdEncuesta());
    }

    @Test
    public void actualizaDesdeVersion15() throws Exception {
        // A version 15 database lacks what the version 16 step adds.
        SQLiteDatabase db = new Conexion(ctx, null).getWritableDatabase();
        String[][] v16 = {{"encuesta", "tieneTerminos"}, {"encuesta", "terminos"}, {"encuesta", "tipoIconos"},
                {"encuesta", "npsPrimero"}, {"encuesta", "directoSug"}, {"respuesta", "terminos"}, {"encuesta", "dc"},
                {"encuesta", "tipoDc"}, {"encuesta", "preguntaDc"}, {"encuesta", "preguntaPromotorDc"},
                {"encuesta", "preguntaNeutroDc"}, {"encuesta", "preguntaDetractorDc"}, {"encuesta", "tipoSelectorDc"},
                {"encuesta", "preguntaOtroPromotorDc"}, {"encuesta", "preguntaOtroNeutroDc"},
                {"encuesta", "preguntaOtroDetractorDc"}, {"preguntaAbierta", "itemsPAI"}, {"respuesta", "valorDc"},
                {"respuesta", "comentarioDc"}, {"respuesta", "respDc"}, {"respuesta", "respRealDc"}};
        for (String[] c : v16) {
            db.execSQL("ALTER TABLE `" + c[0] + "` DROP COLUMN `" + c[1] + "`");
        }
        db.execSQL("DROP TABLE encuestaDobleClick");
        db.setVersion(15);
        db.close();

        EncuestaDTO leida = guardaYLee();
        assertEquals(8, leida.getItemsDobleClick().length);
        assertEquals(1, leida.getTieneTerminos());
        Cursor c = new Conexion(ctx, null).getReadableDatabase().rawQuery("PRAGMA user_version", null);
        c.moveToFirst();
        assertEquals(16, c.getInt(0));
        c.close();
    }
}
