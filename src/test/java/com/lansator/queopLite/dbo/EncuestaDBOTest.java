/*
 * Exercises EncuestaDBO on the app database inside Robolectric. A sample survey parsed from JSON
 * is saved, assigned to a user by hash and read back. Answers are stored and then marked with a
 * server id. Older schemas are rebuilt by dropping columns and lowering user_version, so the next
 * open must upgrade them. The survey tests all read 101.json, so every count they assert comes
 * from that file.
 */
package com.lansator.queopLite.dbo;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.ItemBuzonDTO;
import com.lansator.queopLite.dto.ListadoEncuestasDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.dto.RespuestaNpsDTO;
import com.lansator.queopLite.dto.RespuestaPreguntaEncuestaDTO;
import com.lansator.queopLite.dto.UsuarioDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EncuestaDBOTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The path is relative, so Gson reads from the working directory, which must contain
     * stubs/survey-server/data/encuestas.
     */
    static EncuestaDTO muestra(String archivo) throws Exception {
        return new Gson().fromJson(new FileReader("stubs/survey-server/data/encuestas/" + archivo), EncuestaDTO.class);
    }

    /**
     * Shared by the assignment and the lookup, so saving, assigning and reading all meet on this
     * one key.
     */
    private static final String HASH = "a1b2c3d4e5f60718293a4b5c6d7e8f901";

    /** Columns the version 16 step adds. */
    private static final String[][] V16 = {{"encuesta", "tieneTerminos"}, {"encuesta", "terminos"}, {"encuesta", "tipoIconos"},
            {"encuesta", "npsPrimero"}, {"encuesta", "directoSug"}, {"respuesta", "terminos"}, {"encuesta", "dc"},
            {"encuesta", "tipoDc"}, {"encuesta", "preguntaDc"}, {"encuesta", "preguntaPromotorDc"},
            {"encuesta", "preguntaNeutroDc"}, {"encuesta", "preguntaDetractorDc"}, {"encuesta", "tipoSelectorDc"},
            {"encuesta", "preguntaOtroPromotorDc"}, {"encuesta", "preguntaOtroNeutroDc"},
            {"encuesta", "preguntaOtroDetractorDc"}, {"preguntaAbierta", "itemsPAI"}, {"respuesta", "valorDc"},
            {"respuesta", "comentarioDc"}, {"respuesta", "respDc"}, {"respuesta", "respRealDc"}};

    private EncuestaDTO guardaYLee() throws Exception {
        return guardaYLee(muestra("101.json"));
    }

    /**
     * Saves the survey for user 1, assigns survey 101 to that user under HASH with 501 as the last
     * argument, then reads it back by hash. The result therefore shows what survived the round
     * trip through the tables.
     */
    private EncuestaDTO guardaYLee(EncuestaDTO encuesta) throws Exception {
        UsuarioDTO usuario = new UsuarioDTO();
        usuario.setIdUsuario(1);
        EncuestaDBO.guardaEncuestaByEncuesta(encuesta, usuario, ctx);
        EncuestaDBO.asignaEncuesta2(101, HASH, usuario, ctx, 501);
        return EncuestaDBO.getEncuestaByHash(HASH, ctx);
    }

    /** Drops these columns, as a database from before the steps that add them lacks them. */
    private void quitar(SQLiteDatabase db, String[][] columnas, int desde) {
        // Starting at desde lets a caller keep leading entries in place. Each DROP COLUMN throws
        // if the column is already gone, so the list must hold only columns that still exist.
        for (int i = desde; i < columnas.length; i++) {
            db.execSQL("ALTER TABLE `" + columnas[i][0] + "` DROP COLUMN `" + columnas[i][1] + "`");
        }
    }

    @Test
    public void encuestaGuardadaSeLeePorHashConSusPreguntas() throws Exception {
        // The expected sizes and values are those held in 101.json after the save-assign-read
        // round trip. A change to that file must change them too.
        EncuestaDTO leida = guardaYLee();
        assertEquals(101, leida.getIdEncuesta());
        assertEquals(3, leida.getPreguntasEncuesta().length);
        assertEquals(6, leida.getPreguntasAbiertas().length);
        assertEquals(8, leida.getItemsDobleClick().length);
        assertEquals(11, leida.getTipoDc());
        assertEquals(1, leida.getRedirFSR().length);
    }

    @Test
    public void encuestaSinLogoNiDobleClickSeGuardaYLeeEntera() throws Exception {
        EncuestaDTO encuesta = muestra("101.json");
        // A null logo, a false dc flag and null double-click items must not break the save. Those
        // items come back as an empty array rather than null, and the one ItemBuzonDTO with an
        // empty image is stored and returned.
        encuesta.setLogo(null);
        encuesta.setDc(false);
        encuesta.setItemsDobleClick(null);
        ItemBuzonDTO buzon = new ItemBuzonDTO();
        buzon.setIdEncuesta(101);
        buzon.setImagen("");
        encuesta.setItemsBuzon(new ItemBuzonDTO[] {buzon});
        EncuestaDTO leida = guardaYLee(encuesta);
        assertEquals(1, leida.getItemsBuzon().length);
        assertEquals(0, leida.getItemsDobleClick().length);
    }

    @Test
    public void asignaListadoEnlazaSusEncuestasAlUsuario() throws Exception {
        UsuarioDTO usuario = new UsuarioDTO();
        usuario.setIdUsuario(1);
        EncuestaDBO.guardaEncuestaByEncuesta(muestra("101.json"), usuario, ctx);
        ListadoEncuestasDTO enLista = new ListadoEncuestasDTO();
        enLista.setIdEncuesta(101);
        enLista.setHash(HASH);
        ArrayList<ListadoEncuestasDTO> lista = new ArrayList<ListadoEncuestasDTO>();
        lista.add(enLista);
        // Only one entry is given, so get(0) in the user's listing is the one linked here,
        // carrying HASH.
        EncuestaDBO.asignaListadoEncuesta(usuario, lista, ctx);
        assertEquals(HASH, EncuestaDBO.getListadoEncuestaByUsuario(usuario, ctx).get(0).getHash());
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

        // Until a server id is recorded, the saved answer counts as pending, and its question
        // answers and NPS value come back with it.
        RespuestaDTO pendiente = EncuestaDBO.getRespuestaNoUploaded(ctx);
        assertEquals(101, pendiente.getIdEncuesta());
        assertEquals(Constantes.opcionAlegre, pendiente.getrPreguntasEncuestas().get(0).getRespuesta());
        assertEquals(9, pendiente.getRespuestaNps().getValor());

        // Recording server id 7 removes the answer from the pending set, so the next query returns
        // null. The same answer is then found by that id.
        EncuestaDBO.actualizaRespuestaIdServidor(pendiente, 7, ctx);
        assertNull(EncuestaDBO.getRespuestaNoUploaded(ctx));
        assertEquals(101, EncuestaDBO.getRespuestaByidServidor(ctx, 7).getIdEncuesta());
    }

    @Test
    public void actualizaDesdeVersion15() throws Exception {
        // A version 15 database lacks what the version 16 step adds.
        SQLiteDatabase db = new Conexion(ctx, null).getWritableDatabase();
        // The database was just created at the current schema. Dropping the columns and the
        // encuestaDobleClick table and then setting user_version to 15 makes the next open see a
        // version 15 file. Closing it first lets the code under test open it fresh.
        quitar(db, V16, 0);
        db.execSQL("DROP TABLE encuestaDobleClick");
        db.setVersion(15);
        db.close();

        // The full save and read work again and user_version reads 16, so the upgrade recreated
        // the dropped table and columns.
        EncuestaDTO leida = guardaYLee();
        assertEquals(8, leida.getItemsDobleClick().length);
        assertEquals(1, leida.getTieneTerminos());
        Cursor c = new Conexion(ctx, null).getReadableDatabase().rawQuery("PRAGMA user_version", null);
        c.moveToFirst();
        assertEquals(16, c.getInt(0));
        c.close();
    }

    @Test
    public void actualizaDesdeVersion4AunqueFalleElPrimerAlterDeUnPaso() throws Exception {
        // The first column each of the version 5, 12 and 16 steps adds is already there: that ALTER fails.
        SQLiteDatabase db = new Conexion(ctx, null).getWritableDatabase();
        quitar(db, new String[][] {{"respuesta", "comentarioNps"}, {"encuesta", "nps"}, {"encuesta", "tipoNps"},
                {"encuesta", "preguntaNps"}, {"encuesta", "preguntaPromotor"}, {"encuesta", "preguntaNeutro"},
                {"encuesta", "preguntaDetractor"}, {"preguntaEncuesta", "orden"}}, 0);
        // Start index 1 keeps tieneTerminos, the first V16 column, in place.
        quitar(db, V16, 1);
        db.execSQL("DROP TABLE encuestaDobleClick");
        db.setVersion(4);
        db.close();

        // Double-click items, tipoDc, the NPS question and the second question's orden of 2 all
        // read back. Each step therefore went on past its failed first ALTER.
        EncuestaDTO leida = guardaYLee();
        assertEquals(8, leida.getItemsDobleClick().length);
        assertEquals(11, leida.getTipoDc());
        assertEquals(muestra("101.json").getPreguntaNPS(), leida.getPreguntaNPS());
        assertEquals(2, leida.getPreguntasEncuesta()[1].getOrden());
    }
}
