package org.obnenia.sig.core.xml;

class GridCoverageMetaData {

    private int id;

    private String urlCoverage;

    private String coverageName;

    /**
     * Constructor de GridCoverageMetaData
     * @param idCoverage id del coverage
     * @param urlCoverage url del coverage
     * @param name nombre del coverage
     */
    public GridCoverageMetaData(int idCoverage, String urlCoverage, String name) {
        this.id = idCoverage;
        this.urlCoverage = urlCoverage;
        this.coverageName = name;
    }

    /**
     * Constructor vacio
     */
    public GridCoverageMetaData() {
        super();
    }

    /**
     * Fija el id del grid coverage
     * @param id identificador a fijar
     */
    public void setId(int id){
    	this.id = id;
    }
    
    /**
    * Fija la url del coverage
    * @param url - url del coverage
    */
    public void setUrlCoverage(String url) {
        this.urlCoverage = url;
    }
    
    /**
    * Fija el nombre del coverage
    * @param name - nombre de coverage
    */
    public void setCoverageName(String name) {
        this.coverageName = name;
    }
    
    /**
    * Retorna el id del coverage
    * @return id del coverage
    */
    public int getId() {
        return this.id;
    }

    /**
     * Retorna la url del coverage
     * @return - url del coverage
     */
    public String getUrlCoverage() {
        return this.urlCoverage;
    }

    /**
     * Retorna el nombre del coverage
     * @return nombre del coverage
     */
    public String getCoverageName() {
        return this.coverageName;
    }

    /**
     * Retorna una representación del grid coverage metadata en forma de string
     * @return representación del grid coverage metadata en forma de string
     */
    public String toString() {
        return this.coverageName;
    }

}
