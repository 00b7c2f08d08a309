/*
 * Holds the configuration of one survey: its ids (idEncuesta, idInstancia, idAsignacion), greeting
 * and farewell texts, NPS and Dc question settings, esObligatorio* flags, timeouts, and arrays of
 * question and item objects. Most members are plain accessors. The behaviour sits in a few derived
 * checks (isBienvenida, isAnonima, isObligatorioFirmaCliente), a random pick from
 * preguntasEncuesta, equality by idEncuesta alone, and clone. clone copies field by field and
 * clones question objects one at a time. The constructor gives some strings and arrays empty
 * values so those checks work on a new object; other references start null.
 */
package com.lansator.queopLite.dto;

public class EncuestaDTO {

    /**
     * Not final, so the constructor reads whatever value this holds at the moment of construction;
     * changing it changes the starting version of every EncuestaDTO created afterwards.
     */
    public static int VERSION_INICIAL = 0;

    /**
     * Codes for the idioma field, running 0 to 5; setIdioma stores any int, and nothing in this
     * class checks a value against this range.
     */
    public static final int IDIOMA_ESPANOL = 0;
    public static final int IDIOMA_INGLES = 1;
    public static final int IDIOMA_PORTUGUES = 2;
    public static final int IDIOMA_PORTUGUES_ESPANOL = 3;
    public static final int IDIOMA_PORTUGUES_INGLES = 4;
    public static final int IDIOMA_ESPANOL_INGLES = 5;

    /**
     * Values for tipoBienvenida; isBienvenida compares only against BIENVENIDA_NONE, so
     * BIENVENIDA_TEXTO and BIENVENIDA_IMG both count as having a greeting even when the bienvenida
     * text is empty.
     */
    public static final int BIENVENIDA_NONE = 0;
    public static final int BIENVENIDA_TEXTO = 1;
    public static final int BIENVENIDA_IMG = 2;

    /**
     * Values for tipoEncuesta, 0 to 10; setTipoEncuesta accepts any int without checking it
     * against these.
     */
    public static final int ENCUESTA_NORMAL = 0;
    public static final int ENCUESTA_4_CARAS = 1;
    public static final int ENCUESTA_5_CARAS = 2;
    public static final int ENCUESTA_2_CARAS = 3;
    public static final int ENCUESTA_7_CARAS = 4;
    public static final int ENCUESTA_7_CARAS_NUM = 5;
    public static final int ENCUESTA_5_CARAS_VERSION2 = 6;
    public static final int ENCUESTA_5_CARAS_VERSION3 = 7;
    public static final int ENCUESTA_4_CARAS_ACIDO = 8;
    public static final int ENCUESTA_2_CARAS_SI_NO = 9;
    public static final int ENCUESTA_2_CARAS_SI_NO_VBG = 10;
    /**
     * These four flags are stored as ints; only esObligatorioFirmaCliente has a boolean view, and
     * that view counts just the value 1.
     */
    private int esObligatorioDC;
    private int esObligatorioFirmaCliente;
    private int esObligatorioNPS;
    private int esObligatorioPrincipalDC;
    private int idAsignacion;
    private String bienvenida;
    private String despedida;
    private String despedidaNeutro;
    private String logo;
    private String nombre;
    private int idEncuesta;
    private int idInstancia;
    private int maximo;
    private boolean isBuzon;
    private boolean nps;
    private String preguntaNPS;
    private String preguntaPromotor;
    private String preguntaNeutro;
    private String preguntaDetractor;
    private int tipoNps;
    private PreguntaAbiertaDTO[] preguntasAbiertas;
    /**
     * itemsBuzon and itemsDobleClick are not set by the constructor and stay null until assigned;
     * clone leaves them null in the copy in that case.
     */
    private ItemBuzonDTO[] itemsBuzon;
    private ItemDobleClickDTO[] itemsDobleClick;
    private PreguntaEncuestaDTO[] preguntasEncuesta;
    private int tipoBienvenida;
    private String preguntaBuzon;
    private String preguntaCampos;
    private int tipoEncuesta;
    private int version;
    private int idioma;
    private RedirectFSRDTO[] redirFSR;
    private int tieneTerminos;
    private String terminos;
    /**
     * These defaults apply only until a caller overwrites them.
     */
    private int timeoutReinicio = 3; //Valor por defecto
    /**
     * Assigned only by this initializer, because getTimeOutCierreApp is its single accessor, so
     * every instance, clones included, reports 15.
     */
    private int timeOutCerrarApp = 15; //Valor por defecto
    private int tipoIconos;
    private int moduloOmitirISN;
    private boolean dc;
    private String preguntaDc;
    private String preguntaPromotorDc;
    private String preguntaNeutroDc;
    private String preguntaDetractorDc;
    private String despedidaNegativo;
    private String despedidaSugerencia;
    private String despedidaReclamo;
    private int tipoDc;
    private int tipoSelectorDc;
    private String textoMinimoDc;
    private String textoMaximoDc;
    private int npsPrimero;
    private int directoSug;
    private String textoMinimoNps;
    private String textoMaximoNps;
    /**
     * Starts null; clone copies it through its own clone() only when it is present.
     */
    private PreguntaMultipleDTO preguntaMultiple;
    private String mensajeFirma;
    /**
     * Unrelated to esObligatorioFirmaCliente inside this class; isAnonima reads only this string.
     */
    private String firmaCliente;

    public RedirectFSRDTO[] getRedirFSR() {
        return redirFSR;
    }
    public void setRedirFSR(RedirectFSRDTO[] redirFSR) {
        this.redirFSR = redirFSR;
    }
    public String getFirmaCliente() {
        return firmaCliente;
    }

    public void setFirmaCliente(String firmaCliente) {
        this.firmaCliente = firmaCliente;
    }

    public int getNpsPrimero() {
        return npsPrimero;
    }

    public void setNpsPrimero(int npsPrimero) {
        this.npsPrimero = npsPrimero;
    }

    public int getDirectoSug() {
        return directoSug;
    }

    public void setDirectoSug(int directoSug) {
        this.directoSug = directoSug;
    }

    public int getTipoIconos() {
        return tipoIconos;
    }

    public void setTipoIconos(int tipoIconos) {
        this.tipoIconos = tipoIconos;
    }

    public int getTieneTerminos() {
        return tieneTerminos;
    }

    public void setTieneTerminos(int tieneTerminos) {
        this.tieneTerminos = tieneTerminos;
    }

    public String getTerminos() {
        return terminos;
    }

    public void setTerminos(String terminos) {
        this.terminos = terminos;
    }

    public int getTimeoutReinicio() {
        return timeoutReinicio;
    }

    public void setTimeoutReinicio(int timeoutReinicio) {
        this.timeoutReinicio = timeoutReinicio;
    }

    public int getTimeOutCierreApp() {
        return timeOutCerrarApp;
    }

    public int getVersion() {
        return version;
    }


    public void setVersion(int version) {
        this.version = version;
    }

    public int getIdioma() {
        return idioma;
    }

    public void setIdioma(int idioma) {
        this.idioma = idioma;
    }

    public int getTipoEncuesta() {
        return tipoEncuesta;
    }

    /**
     * Gives bienvenida, despedida, logo and nombre empty strings, and gives preguntasAbiertas,
     * preguntasEncuesta and redirFSR arrays of length 0, so isBienvenida and isAnonima can run on
     * a fresh object. despedidaNeutro, the other farewells and the question texts stay null.
     */
    public EncuestaDTO() {
        bienvenida = "";
        despedida = "";
        logo = "";
        nombre = "";
        // An empty array rather than null lets isAnonima read preguntasAbiertas.length directly on
        // a new object.
        preguntasAbiertas = new PreguntaAbiertaDTO[0];
        preguntasEncuesta = new PreguntaEncuestaDTO[0];
        version = VERSION_INICIAL;
        idioma = IDIOMA_ESPANOL;//IDIOMA tiene el español como valor por defecto
        redirFSR = new RedirectFSRDTO[0];
    }

    public void setTipoEncuesta(int tipoEncuesta) {
        this.tipoEncuesta = tipoEncuesta;
    }


    public String getPreguntaBuzon() {
        return preguntaBuzon;
    }

    public String getPreguntaCampos() {
        return preguntaCampos;
    }

    public void setPreguntaCampos(String preguntaCampos) {
        this.preguntaCampos = preguntaCampos;
    }

    public void setPreguntaBuzon(String preguntaBuzon) {
        this.preguntaBuzon = preguntaBuzon;
    }


    public int getTipoBienvenida() {
        return tipoBienvenida;
    }

    public void setTipoBienvenida(int tipoBienvenida) {
        this.tipoBienvenida = tipoBienvenida;
    }

    public boolean isDc() {
        return dc;
    }

    public void setDc(boolean dc) {
        this.dc = dc;
    }

    public int getTipoDc() {
        return tipoDc;
    }

    public void setTipoDc(int tipoDc) {
        this.tipoDc = tipoDc;
    }

    public String getPreguntaDc() {
        return preguntaDc;
    }

    public void setPreguntaDc(String preguntaDc) {
        this.preguntaDc = preguntaDc;
    }

    public String getPreguntaPromotorDc() {
        return preguntaPromotorDc;
    }

    public void setPreguntaPromotorDc(String preguntaPromotorDc) {
        this.preguntaPromotorDc = preguntaPromotorDc;
    }

    public String getPreguntaNeutroDc() {
        return preguntaNeutroDc;
    }

    public void setPreguntaNeutroDc(String preguntaNeutroDc) {
        this.preguntaNeutroDc = preguntaNeutroDc;
    }

    public String getPreguntaDetractorDc() {
        return preguntaDetractorDc;
    }

    public void setPreguntaDetractorDc(String preguntaDetractorDc) {
        this.preguntaDetractorDc = preguntaDetractorDc;
    }

    public int getTipoSelectorDc() {
        return tipoSelectorDc;
    }

    public void setTipoSelectorDc(int tipoSelectorDc) {
        this.tipoSelectorDc = tipoSelectorDc;
    }

    public String getPreguntaOtroPromotorDc() {
        return preguntaOtroPromotorDc;
    }

    public void setPreguntaOtroPromotorDc(String preguntaOtroPromotorDc) {
        this.preguntaOtroPromotorDc = preguntaOtroPromotorDc;
    }

    public String getPreguntaOtroNeutroDc() {
        return preguntaOtroNeutroDc;
    }

    public void setPreguntaOtroNeutroDc(String preguntaOtroNeutroDc) {
        this.preguntaOtroNeutroDc = preguntaOtroNeutroDc;
    }

    public String getPreguntaOtroDetractorDc() {
        return preguntaOtroDetractorDc;
    }

    public void setPreguntaOtroDetractorDc(String preguntaOtroDetractorDc) {
        this.preguntaOtroDetractorDc = preguntaOtroDetractorDc;
    }

    /**
     * Declared after the accessors that use them; field order does not affect access in Java, and
     * clone copies all three.
     */
    private String preguntaOtroPromotorDc;
    private String preguntaOtroNeutroDc;
    private String preguntaOtroDetractorDc;

    public String getTextoMinimoDc() {
        return textoMinimoDc;
    }

    public void setTextoMinimoDc(String textoMinimoDc) {
        this.textoMinimoDc = textoMinimoDc;
    }

    public String getTextoMaximoDc() {
        return textoMaximoDc;
    }

    public void setTextoMaximoDc(String textoMaximoDc) {
        this.textoMaximoDc = textoMaximoDc;
    }

    public String getTextoMinimoNps() {
        return textoMinimoNps;
    }

    public void setTextoMinimoNps(String textoMinimoNps) {
        this.textoMinimoNps = textoMinimoNps;
    }

    public String getTextoMaximoNps() {
        return textoMaximoNps;
    }

    public void setTextoMaximoNps(String textoMaximoNps) {
        this.textoMaximoNps = textoMaximoNps;
    }

    public int getModuloOmitirISN() {
        return moduloOmitirISN;
    }

    public void setModuloOmitirISN(int moduloOmitirISN) {
        this.moduloOmitirISN = moduloOmitirISN;
    }

    public boolean isNps() {
        return nps;
    }

    public void setNps(boolean nps) {
        this.nps = nps;
    }

    public int getTipoNps() {
        return tipoNps;
    }

    public void setTipoNps(int tipoNps) {
        this.tipoNps = tipoNps;
    }

    public String getPreguntaNPS() {
        return preguntaNPS;
    }

    public void setPreguntaNPS(String preguntaNPS) {
        this.preguntaNPS = preguntaNPS;
    }

    public String getPreguntaPromotor() {
        return preguntaPromotor;
    }

    public void setPreguntaPromotor(String preguntaPromotor) {
        this.preguntaPromotor = preguntaPromotor;
    }

    public String getPreguntaNeutro() {
        return preguntaNeutro;
    }

    public void setPreguntaNeutro(String preguntaNeutro) {
        this.preguntaNeutro = preguntaNeutro;
    }

    public String getPreguntaDetractor() {
        return preguntaDetractor;
    }

    public void setPreguntaDetractor(String preguntaDetractor) {
        this.preguntaDetractor = preguntaDetractor;
    }

    public int getIdAsignacion() {
        return idAsignacion;
    }

    public void setIdAsignacion(int idAsignacion) {
        this.idAsignacion = idAsignacion;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public PreguntaEncuestaDTO[] getPreguntasEncuesta() {
        return preguntasEncuesta;
    }

    public void setPreguntasEncuesta(PreguntaEncuestaDTO[] preguntasEncuesta) {
        this.preguntasEncuesta = preguntasEncuesta;
    }

    public PreguntaAbiertaDTO[] getPreguntasAbiertas() {
        return preguntasAbiertas;
    }

    public void setPreguntasAbiertas(PreguntaAbiertaDTO[] preguntasAbiertas) {
        this.preguntasAbiertas = preguntasAbiertas;
    }

    public ItemDobleClickDTO[] getItemsDobleClick() {
        return itemsDobleClick;
    }

    public void setItemsDobleClick(ItemDobleClickDTO[] itemsDobleClick) {
        this.itemsDobleClick = itemsDobleClick;
    }

    public ItemBuzonDTO[] getItemsBuzon() {
        return itemsBuzon;
    }

    public void setItemsBuzon(ItemBuzonDTO[] itemsBuzon) {
        this.itemsBuzon = itemsBuzon;
    }

    public int getIdEncuesta() {
        return idEncuesta;
    }

    public void setIdEncuesta(int idEncuesta) {
        this.idEncuesta = idEncuesta;
    }

    public int getIdInstancia() {
        return idInstancia;
    }

    public void setIdInstancia(int idInstancia) {
        this.idInstancia = idInstancia;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getBienvenida() {
        return bienvenida;
    }

    public void setBienvenida(String bienvenida) {
        this.bienvenida = bienvenida;
    }

    public String getDespedida() {
        return despedida;
    }

    public void setDespedida(String despedida) {
        this.despedida = despedida;
    }

    public int getMaximo() {
        return maximo;
    }

    public void setMaximo(int maximo) {
        this.maximo = maximo;
    }

    public boolean isBuzon() {
        return isBuzon;
    }

    public void setBuzon(boolean buzon) {
        isBuzon = buzon;
    }

    public String getMensajeFirma() {
        return mensajeFirma;
    }

    public void setMensajeFirma(String mensajeFirma) {
        this.mensajeFirma = mensajeFirma;
    }

    /**
     * True when either source of a greeting exists. For example, empty text with tipoBienvenida
     * BIENVENIDA_IMG (2) gives true, and empty text with BIENVENIDA_NONE gives false. bienvenida
     * must be non-null; the constructor ensures that until setBienvenida replaces it.
     */
    public boolean isBienvenida() {
        return !bienvenida.isEmpty() || tipoBienvenida != BIENVENIDA_NONE;
    }

    /**
     * With no open questions the survey is anonymous, unless client signature is "1".
     */
    public boolean isAnonima() {
        boolean anonima;

        // Requires preguntasAbiertas to be non-null. A survey with even one open question is never
        // anonymous, whatever firmaCliente holds, because the signature check below can only clear
        // the flag.
        anonima = preguntasAbiertas.length == 0;

        // Con firma de cliente la encuesta nunca es anónima
        if ("1".equals(getFirmaCliente())) {
            anonima = false;
        }

        return anonima;
    }

    public PreguntaEncuestaDTO getPreguntaEncuestaRandom() {
        // Every index is equally likely. An empty array gives index 0 and throws
        // ArrayIndexOutOfBoundsException.
        int random = (int) (Math.random() * preguntasEncuesta.length);
        return preguntasEncuesta[random];
    }

    public PreguntaMultipleDTO getPreguntaMultiple() {
        return preguntaMultiple;
    }

    public void setPreguntaMultiple(PreguntaMultipleDTO preguntaMultiple) {
        this.preguntaMultiple = preguntaMultiple;
    }

    public void setEsObligatorioFirmaCliente(int esObligatorioFirmaCliente) {
        this.esObligatorioFirmaCliente = esObligatorioFirmaCliente;
    }

    public int getEsObligatorioFirmaCliente() {
        return esObligatorioFirmaCliente;
    }

    /**
     * Strict check against 1: a stored 2 or -1 reads as false here, while
     * getEsObligatorioFirmaCliente still returns the raw int.
     */
    public boolean isObligatorioFirmaCliente() {
        return esObligatorioFirmaCliente == 1;
    }


    /**
     * The NPS and DC mandatory values have no boolean helper in this class, so callers interpret
     * the raw ints themselves.
     */
    public void setEsObligatorioNPS(int esObligatorioNPS) {
        this.esObligatorioNPS = esObligatorioNPS;
    }

    public int getEsObligatorioNPS() {
        return esObligatorioNPS;
    }

    public int getEsObligatorioPrincipalDC() {
        return esObligatorioPrincipalDC;
    }

    public void setEsObligatorioPrincipalDC(int esObligatorioPrincipalDC) {
        this.esObligatorioPrincipalDC = esObligatorioPrincipalDC;
    }

    public int getEsObligatorioDC() {
        return esObligatorioDC;
    }

    public void setEsObligatorioDC(int esObligatorioDC) {
        this.esObligatorioDC = esObligatorioDC;
    }

    public String getDespedidaNeutro() {
        return despedidaNeutro;
    }

    public void setDespedidaNeutro(String despedidaNeutro) {
        this.despedidaNeutro = despedidaNeutro;
    }

    public String getDespedidaNegativo() {
        return despedidaNegativo;
    }

    public void setDespedidaNegativo(String despedidaNegativo) {
        this.despedidaNegativo = despedidaNegativo;
    }

    public String getDespedidaSugerencia() {
        return despedidaSugerencia;
    }

    public void setDespedidaSugerencia(String despedidaSugerencia) {
        this.despedidaSugerencia = despedidaSugerencia;
    }

    public String getDespedidaReclamo() {
        return despedidaReclamo;
    }

    public void setDespedidaReclamo(String despedidaReclamo) {
        this.despedidaReclamo = despedidaReclamo;
    }

    /**
     * Equality depends only on idEncuesta, so two instances or assignments of the same survey
     * compare equal; hashCode follows it.
     */
    @Override
    public boolean equals(Object o) {

        // instanceof is false for null and for unrelated types, so those return false without a
        // cast; subclasses are compared by idEncuesta as well.
        if (o instanceof EncuestaDTO){
            return ((EncuestaDTO) o).getIdEncuesta() == (this.getIdEncuesta());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For example, two objects with idEncuesta 42 but different idInstancia both hash to 42
        // and are equal, so a HashSet keeps only one of them.
        return idEncuesta;
    }

    @Override
    public EncuestaDTO clone(){
        // Starts from the constructor defaults, so an array that is null on the original keeps the
        // default in the copy: preguntasEncuesta, preguntasAbiertas and redirFSR become empty
        // arrays, while itemsBuzon, itemsDobleClick and preguntaMultiple stay null.
        EncuestaDTO clonar= new EncuestaDTO();

        // Primitives are copied by value and Strings by reference; Strings are immutable, so
        // sharing them between original and copy needs no further copying.
        clonar.setBienvenida(this.getBienvenida());
        clonar.setBuzon(this.isBuzon());
        clonar.setDespedida(this.getDespedida());
        clonar.setIdAsignacion(this.getIdAsignacion());
        // Copying idEncuesta makes the clone equal to the original and gives it the same hashCode.
        clonar.setIdEncuesta(this.getIdEncuesta());
        clonar.setIdInstancia(this.getIdInstancia());
        clonar.setLogo(this.getLogo());
        clonar.setMaximo(this.getMaximo());
        clonar.setNombre(this.getNombre());

        clonar.setDc(this.isDc());
        clonar.setTipoDc(this.getTipoDc());
        clonar.setPreguntaDc(this.getPreguntaDc());
        clonar.setPreguntaDetractorDc(this.getPreguntaDetractorDc());
        clonar.setPreguntaNeutroDc(this.getPreguntaNeutroDc());
        clonar.setPreguntaPromotorDc(this.getPreguntaPromotorDc());
        clonar.setTipoSelectorDc(this.getTipoSelectorDc());
        clonar.setPreguntaOtroPromotorDc(this.getPreguntaOtroPromotorDc());
        clonar.setPreguntaOtroNeutroDc(this.getPreguntaOtroNeutroDc());
        clonar.setPreguntaOtroDetractorDc(this.getPreguntaOtroDetractorDc());

        clonar.setTextoMinimoDc(this.getTextoMinimoDc());
        clonar.setTextoMaximoDc(this.getTextoMaximoDc());

        clonar.setNps(this.isNps());
        clonar.setTipoNps(this.getTipoNps());
        clonar.setPreguntaNPS(this.getPreguntaNPS());
        clonar.setPreguntaDetractor(this.getPreguntaDetractor());
        clonar.setPreguntaNeutro(this.getPreguntaNeutro());
        clonar.setPreguntaPromotor(this.getPreguntaPromotor());
        clonar.setTextoMinimoNps(this.getTextoMinimoNps());
        clonar.setTextoMaximoNps(this.getTextoMaximoNps());
        clonar.setNpsPrimero(this.getNpsPrimero());
        clonar.setDirectoSug(this.getDirectoSug());
        clonar.setModuloOmitirISN(this.getModuloOmitirISN());
        // timeOutCerrarApp is not copied; the copy keeps its initializer value 15, which is the
        // value the original also holds.
        clonar.setTimeoutReinicio(this.getTimeoutReinicio());

        clonar.setTipoBienvenida(this.getTipoBienvenida());
        clonar.setPreguntaBuzon(this.getPreguntaBuzon());
        clonar.setPreguntaCampos(this.getPreguntaCampos());

        clonar.setTipoEncuesta(this.getTipoEncuesta());
        // version and idioma are copied explicitly, replacing the VERSION_INICIAL and
        // IDIOMA_ESPANOL values the constructor set on the copy.
        clonar.setVersion(this.getVersion());
        clonar.setIdioma(this.getIdioma());
        clonar.setTieneTerminos(this.getTieneTerminos());
        clonar.setTerminos(this.getTerminos());
        clonar.setTipoIconos(this.getTipoIconos());

        // These fields are read directly rather than through getters; the result is the same
        // because those getters return the fields unchanged.
        clonar.setFirmaCliente(this.firmaCliente);
        clonar.setEsObligatorioFirmaCliente(this.esObligatorioFirmaCliente);

        clonar.setMensajeFirma(this.mensajeFirma);
        clonar.setEsObligatorioNPS(this.esObligatorioNPS);
        clonar.setEsObligatorioPrincipalDC(this.esObligatorioPrincipalDC);
        clonar.setEsObligatorioDC(this.esObligatorioDC);

        clonar.setDespedidaNeutro(this.getDespedidaNeutro());
        clonar.setDespedidaNegativo(this.getDespedidaNegativo());
        clonar.setDespedidaSugerencia(this.getDespedidaSugerencia());
        clonar.setDespedidaReclamo(this.getDespedidaReclamo());


        // Each question goes into a new array as the result of its own clone(), so the copy's
        // array is a separate array from the original's; a null element throws
        // NullPointerException at this loop.
        if(this.getPreguntasEncuesta()!=null) {
            PreguntaEncuestaDTO preg[] = new PreguntaEncuestaDTO[this.getPreguntasEncuesta().length];
            for (int i = 0; i < this.getPreguntasEncuesta().length; i++) {
                preg[i] = this.getPreguntasEncuesta()[i].clone();
            }
            clonar.setPreguntasEncuesta(preg);
        }
        // Open questions are cloned the same way; the copy has the same array length and
        // firmaCliente, so isAnonima gives the same answer on both.
        if(this.getPreguntasAbiertas()!=null) {
            PreguntaAbiertaDTO pregA[] = new PreguntaAbiertaDTO[this.getPreguntasAbiertas().length];
            for (int i = 0; i < this.getPreguntasAbiertas().length; i++) {
                pregA[i] = this.getPreguntasAbiertas()[i].clone();
            }
            clonar.setPreguntasAbiertas(pregA);
        }
        if(this.getPreguntaMultiple()!=null) {
            clonar.setPreguntaMultiple(this.getPreguntaMultiple().clone());
        }
        // Array clone is shallow: the copy gets new arrays but shares the same RedirectFSRDTO,
        // ItemBuzonDTO and ItemDobleClickDTO elements.
        if(this.getRedirFSR()!=null) {
            clonar.setRedirFSR(this.getRedirFSR().clone());
        }
        if(this.getItemsBuzon()!=null) {
            clonar.setItemsBuzon(this.getItemsBuzon().clone());
        }
        if(this.getItemsDobleClick()!=null) {
            clonar.setItemsDobleClick(this.getItemsDobleClick().clone());
        }
        return clonar;
    }


}
