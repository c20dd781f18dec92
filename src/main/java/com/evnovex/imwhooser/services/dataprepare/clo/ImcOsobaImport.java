package com.evnovex.imwhooser.services.dataprepare.clo;

import com.evnovex.imwhooser.services.dataprepare.EntityInfo;
import com.evnovex.imwhooser.services.dataprepare.MainMinorType;

import java.time.LocalDate;
import java.util.List;

public class ImcOsobaImport {

    public Long getId() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void setId(Long id) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getJmeno() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void setJmeno(String jmeno) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getPrijmeni() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void setPrijmeni(String prijmeni) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getTypJmena() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void setTypJmena(String typJmena) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public List<String> getDatumNarozeni() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void setDatumNarozeni(List<String> datumNarozeni) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public List<String> getDatumUmrti() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void setDatumUmrti(List<String> datumUmrti) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getMistoNarozeni() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void setMistoNarozeni(String mistoNarozeni) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getMistoUmrti() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void setMistoUmrti(String mistoUmrti) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getTitulyPred() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void setTitulyPred(String titulyPred) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public List<MainMinorType> getOstatniJmena() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void setOstatniJmena(List<MainMinorType> ostatniJmena) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getStrucnaChar() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void setStrucnaChar(String strucnaChar) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getPohlavi() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void setPohlavi(String pohlavi) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public EntityInfo getEntity() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public void setEntity(EntityInfo entity) {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public LocalDate getDatumNarozeniFrom() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public LocalDate getDatumNarozeniTo() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getFmtNarozeni() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public List<String> getDataNarozeniSrc() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public LocalDate getDatumUmrtiFrom() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public LocalDate getDatumUmrtiTo() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public String getFmtUmrti() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }

    public List<String> getDataUmrtiSrc() {
        throw new UnsupportedOperationException("Issue 6: CLO person import");
    }
}
