/*
 * Keeps a local SQLite store for surveys, their questions and options, users, and the answers
 * collected on the device, and brings any existing copy of that store up to the current schema.
 * Constructing the helper opens the database, which makes SQLiteOpenHelper run onCreate for a new
 * file or onUpgrade for an older version number; only after that does the constructor run a repair
 * pass on the opened database. The repair pass and the later upgrade blocks share validaCampos,
 * which probes a column with a query and issues its ALTER only when the probe fails. Every CREATE
 * string uses IF NOT EXISTS, so running one again on an existing table does nothing.
 */
package com.lansator.queopLite.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lansator.queopLite.Constantes;

/**
 * Holds one CREATE string per table and keeps three schema paths side by side: fresh create,
 * versioned upgrade and the repair on open. onCreate only runs when the file does not exist, so a
 * new column must go into its CREATE string for new installs and into an upgrade step or the
 * repair pass for existing files.
 */
public class Conexion extends SQLiteOpenHelper {

    /**
     * Version handed to SQLiteOpenHelper; when it is higher than the number stored in the file,
     * onUpgrade runs with the stored number as oldVersion. The upgrade blocks are keyed to these
     * numbers, so raising it needs a matching block. No onDowngrade override exists, so opening a
     * file stored with a higher number makes SQLiteOpenHelper's default onDowngrade throw.
     */
    static final int DB_VERSION = Constantes.dbVersion;

    /**
     * One row per completed survey; idRespuesta is assigned locally by AUTOINCREMENT. It already
     * holds the NPS, DC and terminos columns that the version 5 and 16 blocks add, so a fresh
     * install gets them without any upgrade step. No table here declares a foreign key, so links
     * by idRespuesta to the detail tables are not enforced by SQLite.
     */
    private static String crearRespuesta = "CREATE TABLE IF NOT EXISTS `respuesta` ("
            + "`idRespuesta` INTEGER  PRIMARY KEY AUTOINCREMENT,"
            + "`idAsignacion` INT UNSIGNED NOT NULL ,"
            + "`idEncuesta` INT UNSIGNED NOT NULL ,"
            + "`idInstancia` INT UNSIGNED NOT NULL ,"
            + "`fechaRespuesta` DATETIME NULL ,"
            + "`latitud` DOUBLE NULL ,"
            + "`longitud` DOUBLE NULL ,"
            + "`comentario` TEXT NULL ,"
            + "`tipoComentario` INT UNSIGNED NULL ,"
            + "`medio` VARCHAR(200) NULL ,"
            + "`idRespuestaServidor` INT UNSIGNED NULL,"
            + "`valorNps` INT UNSIGNED NULL,"
            + "`comentarioNps` TEXT NULL,"
            + "`valorDc` INT UNSIGNED NULL,"
            + "`comentarioDc` TEXT NULL,"
            + "`respDc` INT UNSIGNED NULL,"
            + "`respRealDc` INT UNSIGNED NULL,"
            + "`terminos` TINYINT(1) NULL);";

    /**
     * Tied to an answer only through idRespuesta; deleting a respuesta row leaves these rows in
     * place unless the caller deletes them too.
     */
    private static String crearRespOpcion = "CREATE  TABLE IF NOT EXISTS `respuestaOpcion` ("
            + "`idRespuestaOpcion` INTEGER  PRIMARY KEY AUTOINCREMENT ,"
            + "`idPregunta` INT UNSIGNED NOT NULL ,"
            + "`idRespuesta` INT NOT NULL ,"
            + "`respuesta` INT UNSIGNED NOT NULL);";

    /**
     * SQLite does not enforce VARCHAR lengths, so the 200 here, like every VARCHAR size in this
     * class, does not truncate or reject longer text.
     */
    private static String crearRespAbierta = "CREATE  TABLE IF NOT EXISTS `respuestaAbierta` ("
            + "`idRespuestaAbierta` INTEGER  PRIMARY KEY AUTOINCREMENT ,"
            + "`idRespuesta` INT UNSIGNED NOT NULL ,"
            + "`idPreguntaAbierta` INT UNSIGNED NOT NULL ,"
            + "`respuesta` VARCHAR(200) NULL);";

    /**
     * The tipoListado and idSucursal defaults match the ones the version 10 block adds, so fresh
     * and upgraded files give the same value to rows inserted without them.
     */
    private static String crearUsuario = "CREATE  TABLE IF NOT EXISTS `usuario` ( "
            + "`idUsuario` INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "`user` VARCHAR(45) NULL , "
            + "`pass` VARCHAR(45) NULL , "
            + " `sucursal` VARCHAR(45) NULL , "
            + " `idInstancia` int NULL, "
            + " `tipoListado` INT NULL DEFAULT 0, "
            + "`idSucursal` INT NULL DEFAULT 0 )";

    /**
     * idEncuesta is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and an id
     * given on insert is stored as is; inserting the same id twice fails. The signature,
     * mandatory-flag and extra despedida columns are absent here and are added by
     * setUpdateCriticos, which runs after onCreate on a fresh file as well. timeoutReinicio is NOT
     * NULL with default 3, so inserts that omit it get 3.
     */
    private static String crearEncuesta = "CREATE TABLE IF NOT EXISTS `encuesta` ( "
            + " `idEncuesta` INTEGER  PRIMARY KEY, "
            + " `idAsignacion` INT NULL DEFAULT 0, "
            + " `idInstancia` INT NULL DEFAULT 0, "
            + " `nombre` VARCHAR(100) NULL , "
            + "`bienvenida` VARCHAR(200) NULL , "
            + "`despedida` VARCHAR(200) NULL , "
            + "`maximo` INT UNSIGNED NULL , "
            + "`isBuzon` TINYINT(1) NULL , "
            + "`logo` BLOB NULL,"
            + "`dc` TINYINT(1) NULL,"
            + "`tipoDc` INT NULL,"
            + "`preguntaDc` TEXT NULL,"
            + "`preguntaPromotorDc` TEXT NULL,"
            + "`preguntaNeutroDc` TEXT NULL,"
            + "`preguntaDetractorDc` TEXT NULL,"
            + "`tipoSelectorDc` INT NULL,"
            + "`preguntaOtroPromotorDc` TEXT NULL,"
            + "`preguntaOtroNeutroDc` TEXT NULL,"
            + "`preguntaOtroDetractorDc` TEXT NULL,"
            + "`textoMinimoDc` TEXT NULL,"
            + "`textoMaximoDc` TEXT NULL,"
            + "`nps` TINYINT(1) NULL,"
            + "`tipoNps` INT NULL,"
            + "`preguntaNps` TEXT NULL,"
            + "`preguntaPromotor` TEXT NULL,"
            + "`preguntaNeutro` TEXT NULL,"
            + "`preguntaDetractor` TEXT NULL,"
            + "`textoMinimoNps` TEXT NULL,"
            + "`textoMaximoNps` TEXT NULL,"
            + "`tipoBienvenida` TINYINT(8) NULL DEFAULT 1,"
            + "`preguntaBuzon` TEXT NULL,"
            + "`preguntaCampos` TEXT NULL,"
            + "`tipoEncuesta` INT NULL DEFAULT 0, "
            + "`version` INT NULL DEFAULT 0, "
            + "`idioma` INT NULL DEFAULT 0,"
            + "`timeoutReinicio` INT NOT NULL DEFAULT 3,"
            + "`tieneTerminos` TINYINT(1) NULL,"
            + "`terminos` TEXT NULL,"
            + "`tipoIconos` TINYINT(1) NULL,"
            + "`npsPrimero` TINYINT(1) NULL,"
            + "`directoSug` TINYINT(1) NULL,"
            + "`moduloOmitirISN` TINYINT(1) NULL)";

    /**
     * idPreguntaLocal is the local key; idPregunta has no unique constraint, so the same value may
     * appear in several rows.
     */
    private static String crearPEncuesta = "CREATE  TABLE IF NOT EXISTS `preguntaEncuesta` ("
            + "  `idPreguntaLocal` INTEGER  PRIMARY KEY AUTOINCREMENT , "
            + "`idPregunta` INTEGER , "
            + "`idEncuesta` INT UNSIGNED NULL , "
            + "`pregunta` VARCHAR(100) NULL, "
            + "`fija` INTEGER UNSIGNED NULL DEFAULT 0, "
            + " `noAplica` INTEGER UNSIGNED NULL DEFAULT 0, "
            + " `orden` INTEGER UNSIGNED NULL DEFAULT 0)";

    /**
     * validar, largoMinimo, esCampoInicial and tipoPregunta are NOT NULL with default 0, so an
     * insert that omits them stores 0 rather than failing.
     */
    private static String crearPAbierta = "CREATE  TABLE IF NOT EXISTS `preguntaAbierta` ("
            + "  `idPreguntaLocal` INTEGER  PRIMARY KEY AUTOINCREMENT , "
            + "`idPregunta` INTEGER , "
            + "`idEncuesta` INT UNSIGNED NULL , "
            + "`pregunta` VARCHAR(100) NULL , "
            + "`largoMaximo` INT UNSIGNED NULL , "
            + "`esObligatorio` TINYINT(1) NULL , "
            + "`esObligatorioFelicitacion` TINYINT(1) NULL , "
            + "`esObligatorioReclamo` TINYINT(1) NULL , "
            + "`esObligatorioSugerencia` TINYINT(1) NULL , "
            + "`esObligatorioDetNps` TINYINT(1) NULL , "
            + "`esObligatorioNeuNps` TINYINT(1) NULL , "
            + "`esObligatorioProNps` TINYINT(1) NULL , "
            + "`orden` INT UNSIGNED NULL , "
            + "`html` VARCHAR(100) NULL, "
            + " `tipoPregunta` INT UNSIGNED NOT NULL DEFAULT 0, "
            + " `validar` TINYINT(1) NOT NULL DEFAULT 0, "
            + "`largoMinimo` INT UNSIGNED NOT NULL DEFAULT 0, "
            + " `esCampoInicial` INT UNSIGNED NOT NULL DEFAULT 0, "
            + " `itemsPAI` TEXT NULL) ";

    /**
     * No primary key or unique constraint, so repeated inserts of the same rows accumulate unless
     * the caller clears the table first.
     */
    private static String crearEDClick = "CREATE  TABLE IF NOT EXISTS `encuestaDobleClick` ("
            + "  `ie` INT UNSIGNED NOT NULL, "
            + "`idEncuesta` INT UNSIGNED NULL , "
            + "`tipo` INT NULL , "
            + "`id` INT NULL , "
            + "`texto` TEXT NULL, "
            + "`imagen` BLOB NULL, "
            + " `temp` TEXT NULL)";

    /**
     * Has no key either; because of IF NOT EXISTS it is also run by the version 16 block and on
     * every repair pass without touching existing rows.
     */
    private static String crearBuzon = "CREATE TABLE IF NOT EXISTS `buzon` ("
            + "  `idEncuesta` INT UNSIGNED NOT NULL, "
            + "`idTipo` INT UNSIGNED NOT NULL, "
            + "`nomTipo` TEXT NULL, "
            + "`nomTipoPlural` TEXT NULL, "
            + "`categoria` INT NULL, "
            + "`imagen` BLOB NULL, "
            + " `tipoIngles` TEXT NULL, "
            + "`tipoPortugues` TEXT NULL, "
            + "`articulo` INT NULL)";

    /**
     * Composite key over user, survey and hash; since hash is nullable and SQLite treats NULLs as
     * distinct in such a key, several rows with the same user and survey and a null hash are
     * accepted.
     */
    private static String crearUsuarioEncuesta = "CREATE  TABLE IF NOT EXISTS `usuarioEncuesta` ("
            + "  `idUsuario` INT UNSIGNED NOT NULL , "
            + "`idEncuesta` INT UNSIGNED NOT NULL , "
            + "`hash` VARCHAR(45) NULL , `personal` VARCHAR(45) NULL , "
            + "`idAsignacion` INT UNSIGNED NULL , "
            + "`orden` INT UNSIGNED NULL, "
            + " PRIMARY KEY (`idUsuario`, `idEncuesta`, `hash`))";

    /**
     * Created here for new files and by the version 3 block for older ones.
     */
    private static String crearLogCierre  = "CREATE  TABLE IF NOT EXISTS `logCierre` ("
            +" `idCierre` INTEGER  PRIMARY KEY AUTOINCREMENT, "
            +" `fecha` DATETIME NULL, "
            +" `usuario` VARCHAR(100) NULL,"
            +" `pass` VARCHAR(45) NULL)";

    /**
     * idSucursal aliases the rowid, so each idSucursal value can appear only once.
     */
    private static String crearPuntoDeControl = "CREATE TABLE IF NOT EXISTS `puntoDeControl`("
            +"`idSucursal` INTEGER PRIMARY KEY,"
            +"`nombre` VARCHAR(200) NULL,"
            +"`identificador` VARCHAR(200) NULL,"
            +"`direccion` VARCHAR(200) NULL)";

    /**
     * idPreguntaMultiple aliases the rowid without AUTOINCREMENT, so ids are taken as supplied;
     * estado and tipo default to 1. Created by onCreate and by the version 7 block.
     */
    private static String crearPreguntaMultiple = "CREATE TABLE IF NOT EXISTS `preguntaMultiple`("
            +"`idPreguntaMultiple` INTEGER PRIMARY KEY,"
            +"`idEncuesta` INT UNSIGNED,"
            +"`pregunta` VARCHAR(200) NULL,"
            +"`estado` TINYINT UNSIGNED NOT NULL DEFAULT 1,"
            +"`tipo` TINYINT UNSIGNED NOT NULL DEFAULT 1)";


    /**
     * opcion and orden are NOT NULL with no default, so an insert that omits either fails; estado
     * defaults to 1.
     */
    private static String crearOpcionPreguntaMultiple = "CREATE TABLE IF NOT EXISTS `opcionPreguntaMultiple` ("
            +"`idOpcionPreguntaMultiple` INTEGER PRIMARY KEY,"
            +"`idPreguntaMultiple` INT UNSIGNED NOT NULL,"
            +"`opcion` VARCHAR(200) NOT NULL,"
            +"`orden` INT UNSIGNED NOT NULL,"
            +"`estado` INT UNSIGNED NOT NULL DEFAULT 1)";

    /**
     * Each row records one chosen option for one question of one answer; only the local id is
     * unique, so several rows per question and answer are accepted.
     */
    private static String crearRespuestaPreguntaMultiple ="CREATE TABLE IF NOT EXISTS `respuestaPreguntaMultiple` ("
            +"`idRepuestaPreguntaMultiple` INTEGER  PRIMARY KEY AUTOINCREMENT," +
            "`idRespuesta` INT NOT NULL," +
            "`idPreguntaMultiple` INT UNSIGNED NOT NULL," +
            "`idOpcionPreguntaMultiple` INT UNSIGNED NOT NULL)";

    /**
     * At most one image per id_respuesta, since that column is the primary key; a second plain
     * insert for the same answer fails. No upgrade block runs this, so older files get it only
     * from the repair pass.
     */
    private static String crearFirmaCliente = "CREATE TABLE IF NOT EXISTS `FIRMA_CLIENTE` ("
            + "`id_respuesta` INTEGER PRIMARY KEY, "
            + "`imagen` BLOB)";

    /**
     * No key, so the same survey and button can have several rows; all four columns are NOT NULL.
     * Like FIRMA_CLIENTE it reaches upgraded files only through the repair pass.
     */
    private static String crearRedirectFSR = "CREATE TABLE IF NOT EXISTS `URL_REDIRECT_FSR` ("
            + "`id_encuesta` INTEGER NOT NULL, "
            + "`id_boton` INTEGER NOT NULL, "
            + "`url` VARCHAR(300) NOT NULL, "
            + "`elementoReturn` VARCHAR(200) NOT NULL)";


    /**
     * factory is passed to SQLiteOpenHelper as is; null selects the default cursor factory. The
     * file name comes from Constantes.dbQueopSQLite.
     */
    public Conexion(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, Constantes.dbQueopSQLite, factory, DB_VERSION);
        // getWritableDatabase is evaluated first, so any onCreate or onUpgrade has finished before
        // the repair pass starts; the pass then runs on every construction, costing one probe
        // query per checked column each time a Conexion is made.
        setUpdateCriticos(this.getWritableDatabase());
    }

    /**
     * SQLiteOpenHelper calls this only when the file has no stored version, inside its own
     * transaction, and records DB_VERSION afterward, so no upgrade block runs on a fresh file. The
     * tables declare no foreign keys, so the order of these statements does not matter; a failing
     * statement throws out of onCreate.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(crearRespuesta);
        db.execSQL(crearRespOpcion);
        db.execSQL(crearRespAbierta);
        db.execSQL(crearUsuario);
        db.execSQL(crearEncuesta);
        db.execSQL(crearPEncuesta);
        db.execSQL(crearPAbierta);
        db.execSQL(crearEDClick);
        db.execSQL(crearBuzon);
        db.execSQL(crearUsuarioEncuesta);
        db.execSQL(crearLogCierre);
        db.execSQL(crearPuntoDeControl);
        db.execSQL(crearPreguntaMultiple);
        db.execSQL(crearOpcionPreguntaMultiple);
        db.execSQL(crearRespuestaPreguntaMultiple);
        db.execSQL(crearFirmaCliente);
        db.execSQL(crearRedirectFSR);
    }

    /**
     * Adds columns and tables that may be absent when an upgrade block stopped partway. In earlier
     * builds one failing ALTER in upgradeDB aborted the rest of its try block, and the version
     * number still advanced, so the later columns would never be added again without this pass.
     */
    private void setUpdateCriticos(SQLiteDatabase db){
        Log.w("LOG","entro en setUpdateCriticos");
        // These three repeat the last three ALTERs of the version 15 block, which earlier builds
        // skipped when an earlier ALTER in that block threw.
        String sqlEsObligatorioDetNps = "ALTER TABLE `preguntaAbierta` ADD COLUMN `esObligatorioDetNps` TINYINT(1) NULL";
        // On a fresh file, or any file that already has the column, the probe succeeds and no
        // ALTER runs; only files missing the column get it.
        validaCampos("esObligatorioDetNps", "preguntaAbierta", sqlEsObligatorioDetNps, db);
        String sqlEsObligatorioNeuNps = "ALTER TABLE `preguntaAbierta` ADD COLUMN `esObligatorioNeuNps` TINYINT(1) NULL";
        validaCampos("esObligatorioNeuNps", "preguntaAbierta", sqlEsObligatorioNeuNps, db);
        String sqlEsObligatorioProNps = "ALTER TABLE `preguntaAbierta` ADD COLUMN `esObligatorioProNps` TINYINT(1) NULL";
        validaCampos("esObligatorioProNps", "preguntaAbierta", sqlEsObligatorioProNps, db);
        // firmaCliente through despedidaReclamo appear in neither crearEncuesta nor any upgrade
        // block, so this pass is the only place they are created, on new and upgraded files alike.
        String sqlFC = "ALTER TABLE `encuesta` ADD COLUMN `firmaCliente` TINYINT(1) NULL";
        validaCampos("firmaCliente", "encuesta", sqlFC, db);
        String sqlEsObligatorioFC = "ALTER TABLE `encuesta` ADD COLUMN `esObligatorioFirmaCliente` TINYINT(1) NULL";
        validaCampos("esObligatorioFirmaCliente", "encuesta", sqlEsObligatorioFC, db);
        // TEXT with no NULL clause still allows NULL in SQLite, so existing rows get NULL in these
        // columns.
        String sqlMS = "ALTER TABLE `encuesta` ADD COLUMN `mensajeFirma` TEXT";
        validaCampos("mensajeFirma", "encuesta", sqlMS, db);
        String sqlNPS = "ALTER TABLE `encuesta` ADD COLUMN `esObligatorioNPS` TINYINT(1) NULL";
        validaCampos("esObligatorioNPS", "encuesta", sqlNPS, db);
        String sqlDCP = "ALTER TABLE `encuesta` ADD COLUMN `esObligatorioPrincipalDC` TINYINT(1) NULL";
        validaCampos("esObligatorioPrincipalDC", "encuesta", sqlDCP, db);
        String sqlDC = "ALTER TABLE `encuesta` ADD COLUMN `esObligatorioDC` TINYINT(1) NULL";
        validaCampos("esObligatorioDC", "encuesta", sqlDC, db);
        String sqlDN = "ALTER TABLE `encuesta` ADD COLUMN `despedidaNeutro` TEXT";
        validaCampos("despedidaNeutro", "encuesta", sqlDN, db);
        String sqlDG = "ALTER TABLE `encuesta` ADD COLUMN `despedidaNegativo` TEXT";
        validaCampos("despedidaNegativo", "encuesta", sqlDG, db);
        String sqlDS = "ALTER TABLE `encuesta` ADD COLUMN `despedidaSugerencia` TEXT";
        validaCampos("despedidaSugerencia", "encuesta", sqlDS, db);
        String sqlDR = "ALTER TABLE `encuesta` ADD COLUMN `despedidaReclamo` TEXT";
        validaCampos("despedidaReclamo", "encuesta", sqlDR, db);
        // These five are declared in crearEncuesta but in no upgrade block, so files created under
        // an older schema get them only here.
        String sqlTMDC = "ALTER TABLE `encuesta` ADD COLUMN `textoMinimoDc` TEXT";
        validaCampos("textoMinimoDc", "encuesta", sqlTMDC, db);
        String sqlTXDC = "ALTER TABLE `encuesta` ADD COLUMN `textoMaximoDc` TEXT";
        validaCampos("textoMaximoDc", "encuesta", sqlTXDC, db);
        String sqlTMNPS = "ALTER TABLE `encuesta` ADD COLUMN `textoMinimoNps` TEXT";
        validaCampos("textoMinimoNps", "encuesta", sqlTMNPS, db);
        String sqlTXNPS = "ALTER TABLE `encuesta` ADD COLUMN `textoMaximoNps` TEXT";
        validaCampos("textoMaximoNps", "encuesta", sqlTXNPS, db);
        String sqlModuloOmitirISN = "ALTER TABLE `encuesta` ADD COLUMN `moduloOmitirISN` TINYINT(1) NULL";
        validaCampos("moduloOmitirISN", "encuesta", sqlModuloOmitirISN, db);
        // noAplica comes after orden in the version 12 block, so earlier builds lost it when the
        // orden ALTER threw; this re-adds it.
        String sqlPENA = "ALTER TABLE `preguntaEncuesta` ADD COLUMN `noAplica` INTEGER UNSIGNED NULL DEFAULT 0";
        // Also run by the version 12 block; whichever runs second finds the column present and
        // does nothing.
        validaCampos("noAplica", "preguntaEncuesta", sqlPENA, db);
        // Repeats the buzon table from the version 16 block, where it is the last statement and
        // earlier builds skipped it when any earlier ALTER in that block failed.
        db.execSQL(crearBuzon);

        // Like the buzon statement above, these CREATE calls have no catch, so an SQL error here
        // propagates out of the constructor. FIRMA_CLIENTE and URL_REDIRECT_FSR appear in no
        // upgrade block, so this is how older files get them.
        db.execSQL(crearFirmaCliente);

        db.execSQL(crearRedirectFSR);
    }

    // Runs the given ALTER statement only when querying the column fails (column missing)
    private void validaCampos(String campo, String tabla, String sql, SQLiteDatabase db) {
        // Set only when the probe throws; any exception counts, including a missing table, in
        // which case the ALTER also fails and is printed by the second catch.
        boolean ejecutarSS = false;
        try{
            // Selecting just the column makes SQLite compile a statement naming it, which fails
            // with no such column when it is absent. The cursor is closed without being moved, so
            // no rows are read. SQLite matches names without regard to case, so the uppercase
            // table names in the version 16 block reach the same tables.
            Cursor ss = db.query(tabla, new String [] {campo}, null, null, null, null, null);
            ss.close();
        } catch (Exception e) {
            ejecutarSS = true;
        }
        if(ejecutarSS){
            try {
                // A failure here is printed and swallowed, so callers get no signal whether the
                // column now exists.
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Steps run in ascending version order, each guarded by oldVersion < n, so a device several
     * versions behind replays every missing step in turn. For example, going from version 13 to
     * the current version runs the 14, 15 and 16 blocks. A new step must get the next number and
     * must not depend on a later one. Errors are logged and swallowed, so the version still
     * advances after a failure; setUpdateCriticos covers the columns that earlier builds lost this
     * way.
     */
    public void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Blocks are chosen only by oldVersion; for example, oldVersion 9 runs the 10 through 16
        // blocks, seven in all, in that order.
        Log.w("LOG","entro a upgradeDB");
        Log.w("LOG","oldVersion: "+oldVersion);
        Log.w("LOG","newVersion: "+newVersion);

        // Each ALTER goes through validaCampos, which runs it only when its column is missing and
        // logs its failure, so one failing ALTER does not skip the rest of its block.
        if (oldVersion < 2) {
            // The ALTERs at versions 2, 4, 9, 11, 13 and 14 call execSQL directly; if the column
            // already exists SQLite rejects the statement with a duplicate column error, which the
            // catch logs before the next block runs.
            try {
                String sqlPA ="ALTER TABLE `preguntaAbierta` ADD COLUMN `tipoPregunta` INT UNSIGNED NOT NULL DEFAULT 0";
                db.execSQL(sqlPA);
            } catch(Exception e){
                Log.w("LOG","Error en alter table 1");
                e.printStackTrace();
            }
        }
        if (oldVersion < 3) {
            try {
                // Creates logCierre for files from before version 3; IF NOT EXISTS makes it
                // harmless if the table is already there.
                db.execSQL(crearLogCierre);
            } catch(Exception e){
                Log.w("LOG","Error en alter table 2");
                e.printStackTrace();
            }
        }

        if (oldVersion < 4) {
            try {
                // Existing rows get fija 0 from the default.
                String sqlPE ="ALTER TABLE `preguntaEncuesta` ADD COLUMN `fija` INTEGER UNSIGNED NULL DEFAULT 0";
                db.execSQL(sqlPE);
            } catch(Exception e){
                Log.w("LOG","Error en alter table 3");
                e.printStackTrace();
            }
        }

        if (oldVersion < 5) {
            try {
                String sqlRESP1 ="ALTER TABLE `respuesta` ADD COLUMN `valorNps` INT UNSIGNED NULL";
                // Each column is probed separately, so a file that already has some of them gets
                // only the missing ones.
                validaCampos("valorNps", "respuesta", sqlRESP1, db);
                String sqlRESP2 ="ALTER TABLE `respuesta` ADD COLUMN `comentarioNps` TEXT NULL;";
                validaCampos("comentarioNps", "respuesta", sqlRESP2, db);
                String sqlENC1 ="ALTER TABLE `encuesta` ADD COLUMN `nps` TINYINT(1) NULL";
                validaCampos("nps", "encuesta", sqlENC1, db);
                String sqlENC2 ="ALTER TABLE `encuesta` ADD COLUMN `tipoNps` INT NULL";
                validaCampos("tipoNps", "encuesta", sqlENC2, db);
                String sqlENC3 ="ALTER TABLE `encuesta` ADD COLUMN `preguntaNps` TEXT NULL";
                validaCampos("preguntaNps", "encuesta", sqlENC3, db);
                String sqlENC4 ="ALTER TABLE `encuesta` ADD COLUMN `preguntaPromotor` TEXT NULL";
                validaCampos("preguntaPromotor", "encuesta", sqlENC4, db);
                String sqlENC5 ="ALTER TABLE `encuesta` ADD COLUMN `preguntaNeutro` TEXT NULL";
                validaCampos("preguntaNeutro", "encuesta", sqlENC5, db);
                String sqlENC6 ="ALTER TABLE `encuesta` ADD COLUMN `preguntaDetractor` TEXT NULL;";
                validaCampos("preguntaDetractor", "encuesta", sqlENC6, db);
            } catch(Exception e){
                Log.w("LOG","Error en alter table 4");
                e.printStackTrace();
            }
        }



        if (oldVersion < 6) {
            try {
                String sqlENC1 ="ALTER TABLE `encuesta` ADD COLUMN `tipoBienvenida` TINYINT(8) NULL DEFAULT 1";
                validaCampos("tipoBienvenida", "encuesta", sqlENC1, db);
                // Runs even when the column already existed. Rows whose bienvenida is the empty
                // string get 0; rows with NULL bienvenida do not match, since NULL = '' is not
                // true. On a column just added, rows with '', NULL and a non-empty bienvenida end
                // with 0, 1 and 1. If the ALTER failed and the column is missing, this UPDATE
                // throws and the catch logs it.
                String sqlENC2 ="UPDATE `encuesta` SET tipoBienvenida = 0 WHERE bienvenida = ''";
                db.execSQL(sqlENC2);
            } catch(Exception e){
                Log.w("LOG","Error en alter table 5");
                e.printStackTrace();
            }
        }

        if (oldVersion < 7) {
            try {

                // The three statements share one try, so if one throws the ones after it are
                // skipped; each uses IF NOT EXISTS, so they are harmless on files that already
                // have the tables.
                db.execSQL(crearPreguntaMultiple);
                db.execSQL(crearOpcionPreguntaMultiple);
                db.execSQL(crearRespuestaPreguntaMultiple);
            } catch(Exception e){
                Log.w("LOG","Error en alter table 5");
                e.printStackTrace();
            }
        }

        if (oldVersion < 8) {
            try {
                validaCampos("preguntaBuzon", "encuesta", "ALTER TABLE `encuesta` ADD COLUMN `preguntaBuzon` TEXT NULL", db);
                validaCampos("preguntaCampos", "encuesta", "ALTER TABLE `encuesta` ADD COLUMN `preguntaCampos` TEXT NULL", db);
                // SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given;
                // the default also fills every existing row, so validar and largoMinimo start at
                // 0.
                validaCampos("validar", "preguntaAbierta", "ALTER TABLE `preguntaAbierta` ADD COLUMN `validar` TINYINT(1) NOT NULL DEFAULT 0", db);
                validaCampos("largoMinimo", "preguntaAbierta", "ALTER TABLE `preguntaAbierta` ADD COLUMN `largoMinimo` INT UNSIGNED NOT NULL DEFAULT 0", db);
            } catch(Exception e){
                Log.w("LOG","Error en alter table 6");
                e.printStackTrace();
            }
        }

        if (oldVersion < 9) {
            try {
                // Existing surveys get tipoEncuesta 0 from the default.
                db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `tipoEncuesta` INT NULL DEFAULT 0");
            } catch(Exception e){
                Log.w("LOG","Error en alter table 7");
                e.printStackTrace();
            }
        }

        if (oldVersion < 10) {
            try {
                // tipoListado and idSucursal default to 0 for existing users; orden on
                // usuarioEncuesta has no default, so existing rows get NULL.
                validaCampos("tipoListado", "usuario", "ALTER TABLE `usuario` ADD COLUMN `tipoListado` INT NULL DEFAULT 0", db);
                validaCampos("idSucursal", "usuario", "ALTER TABLE `usuario` ADD COLUMN `idSucursal` INT NULL DEFAULT 0", db);
                validaCampos("orden", "usuarioEncuesta", "ALTER TABLE `usuarioEncuesta` ADD COLUMN `orden` INT UNSIGNED NULL", db);
            } catch(Exception e){
                Log.w("LOG","Error en alter table 8");
                e.printStackTrace();
            }
        }

        if (oldVersion < 11) {
            try {
                // Existing surveys get version 0 from the default; on a file that already has the
                // column the statement fails with a duplicate column error and is logged.
                db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `version` INT NULL DEFAULT 0");
            } catch(Exception e){
                Log.w("LOG","Error en alter table 9");
                e.printStackTrace();
            }
        }

        if (oldVersion < 12) {
            try {
                // noAplica is also checked by setUpdateCriticos, which runs after this on every
                // open, so either path alone adds it.
                validaCampos("idioma", "encuesta", "ALTER TABLE `encuesta` ADD COLUMN `idioma` INT NULL DEFAULT 0", db);
                validaCampos("orden", "preguntaEncuesta", "ALTER TABLE `preguntaEncuesta` ADD COLUMN `orden` INTEGER UNSIGNED NULL DEFAULT 0", db);
                validaCampos("noAplica", "preguntaEncuesta", "ALTER TABLE `preguntaEncuesta` ADD COLUMN `noAplica` INTEGER UNSIGNED NULL DEFAULT 0", db);
            } catch(Exception e){
                Log.w("LOG","Error en alter table 10");
                e.printStackTrace();
            }
        }

        if (oldVersion < 13) {
            try {
                // NOT NULL with default 0, so existing questions get 0.
                db.execSQL("ALTER TABLE `preguntaAbierta` ADD COLUMN `esCampoInicial` INT UNSIGNED NOT NULL DEFAULT 0");
            } catch(Exception e){
                Log.w("LOG","Error en alter table 11");
                e.printStackTrace();
            }
        }

        if (oldVersion < 14) {
            try {
                // Existing surveys get 3 in timeoutReinicio, the same default crearEncuesta gives
                // new rows.
                db.execSQL("ALTER TABLE `encuesta` ADD COLUMN `timeoutReinicio` INT NOT NULL DEFAULT 3");
            } catch(Exception e){
                Log.w("LOG","Error en alter table 12");
                e.printStackTrace();
            }
        }

        if(oldVersion < 15){
            try {
                // esObligatorioFelicitacion, esObligatorioSugerencia and esObligatorioReclamo are
                // added only here for older files; the last three of this block are also checked
                // by the repair pass.
                validaCampos("esObligatorioFelicitacion", "preguntaAbierta", "ALTER TABLE `preguntaAbierta` ADD COLUMN `esObligatorioFelicitacion` TINYINT(1) NULL", db);
                validaCampos("esObligatorioSugerencia", "preguntaAbierta", "ALTER TABLE `preguntaAbierta` ADD COLUMN `esObligatorioSugerencia` TINYINT(1) NULL", db);
                validaCampos("esObligatorioReclamo", "preguntaAbierta", "ALTER TABLE `preguntaAbierta` ADD COLUMN `esObligatorioReclamo` TINYINT(1) NULL", db);
                validaCampos("esObligatorioDetNps", "preguntaAbierta", "ALTER TABLE `preguntaAbierta` ADD COLUMN `esObligatorioDetNps` TINYINT(1) NULL", db);
                validaCampos("esObligatorioNeuNps", "preguntaAbierta", "ALTER TABLE `preguntaAbierta` ADD COLUMN `esObligatorioNeuNps` TINYINT(1) NULL", db);
                validaCampos("esObligatorioProNps", "preguntaAbierta", "ALTER TABLE `preguntaAbierta` ADD COLUMN `esObligatorioProNps` TINYINT(1) NULL", db);
            } catch(Exception e){
                Log.w("LOG","Error en alter table 13");
                e.printStackTrace();
            }
        }

        if(oldVersion < 16){
            // SQLite matches table names without regard to case, so ENCUESTA and RESPUESTA here
            // reach the encuesta and respuesta tables created in lowercase.
            try{
                //nuevos campos encuesta
                validaCampos("tieneTerminos", "ENCUESTA", "ALTER TABLE `ENCUESTA` ADD COLUMN `tieneTerminos` TINYINT(1) NULL", db);
                validaCampos("terminos", "ENCUESTA", "ALTER TABLE `ENCUESTA` ADD COLUMN `terminos` TEXT NULL", db);
                validaCampos("tipoIconos", "ENCUESTA", "ALTER TABLE `ENCUESTA` ADD COLUMN `tipoIconos` TINYINT(1) NULL", db);
                validaCampos("npsPrimero", "ENCUESTA", "ALTER TABLE `ENCUESTA` ADD COLUMN `npsPrimero` TINYINT(1) NULL", db);
                validaCampos("directoSug", "ENCUESTA", "ALTER TABLE `ENCUESTA` ADD COLUMN `directoSug` TINYINT(1) NULL", db);

                //nuevo campo respuesta
                validaCampos("terminos", "RESPUESTA", "ALTER TABLE `RESPUESTA` ADD COLUMN `terminos` TINYINT(1) NULL", db);

                //nuevos campos encuesta
                validaCampos("dc", "ENCUESTA", "ALTER TABLE `ENCUESTA` ADD COLUMN `dc` TINYINT(1) NULL", db);
                validaCampos("tipoDc", "ENCUESTA", "ALTER TABLE `ENCUESTA` ADD COLUMN `tipoDc` INT NULL", db);
                validaCampos("preguntaDc", "ENCUESTA", "ALTER TABLE `ENCUESTA` ADD COLUMN `preguntaDc` TEXT NULL", db);
                validaCampos("preguntaPromotorDc", "ENCUESTA", "ALTER TABLE `ENCUESTA` ADD COLUMN `preguntaPromotorDc` TEXT NULL", db);
                validaCampos("preguntaNeutroDc", "ENCUESTA", "ALTER TABLE `ENCUESTA` ADD COLUMN `preguntaNeutroDc` TEXT NULL", db);
                validaCampos("preguntaDetractorDc", "ENCUESTA", "ALTER TABLE `ENCUESTA` ADD COLUMN `preguntaDetractorDc` TEXT NULL", db);
                validaCampos("tipoSelectorDc", "ENCUESTA", "ALTER TABLE `ENCUESTA` ADD COLUMN `tipoSelectorDc` INT NULL", db);
                validaCampos("preguntaOtroPromotorDc", "ENCUESTA", "ALTER TABLE `ENCUESTA` ADD COLUMN `preguntaOtroPromotorDc` TEXT NULL", db);
                validaCampos("preguntaOtroNeutroDc", "ENCUESTA", "ALTER TABLE `ENCUESTA` ADD COLUMN `preguntaOtroNeutroDc` TEXT NULL", db);
                validaCampos("preguntaOtroDetractorDc", "ENCUESTA", "ALTER TABLE `ENCUESTA` ADD COLUMN `preguntaOtroDetractorDc` TEXT NULL", db);
                // itemsPAI goes on preguntaAbierta, not encuesta, even though it sits among the
                // encuesta columns.
                validaCampos("itemsPAI", "preguntaAbierta", "ALTER TABLE `preguntaAbierta` ADD COLUMN `itemsPAI` TEXT NULL", db);

                //nuevo campo respuesta
                validaCampos("valorDc", "respuesta", "ALTER TABLE `respuesta` ADD COLUMN `valorDc` INT UNSIGNED NULL", db);
                validaCampos("comentarioDc", "respuesta", "ALTER TABLE `respuesta` ADD COLUMN `comentarioDc` TEXT NULL", db);
                validaCampos("respDc", "respuesta", "ALTER TABLE `respuesta` ADD COLUMN `respDc` INT UNSIGNED NULL", db);
                validaCampos("respRealDc", "respuesta", "ALTER TABLE `respuesta` ADD COLUMN `respRealDc` INT UNSIGNED NULL", db);

                //nueva tabla doble click
                db.execSQL(crearEDClick);

                //nueva tabla buzon
                db.execSQL(crearBuzon);
            }catch(Exception e){
                // Only the two CREATE statements at the end of this block can throw into this
                // catch; each ALTER's errors are handled inside validaCampos.
                Log.w("LOG","Error en alter table 14");
                e.printStackTrace();
            }
        }
    }


    /**
     * SQLiteOpenHelper calls this inside a transaction when the stored version is below DB_VERSION
     * and stores the new version when it returns normally; since upgradeDB catches its SQL errors,
     * a failed step still lets the version advance.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeDB(db, oldVersion, newVersion);
    }
}
