/*
 * Stand-in for ELZA's REST client model (not served by a registry): what a fund search asks for.
 */
package cz.tacr.elza.controller.vo;

public class SearchParams {

    private String institutionIdentifier;

    private String fundNumber;

    public String getInstitutionIdentifier() {
        return institutionIdentifier;
    }

    public void setInstitutionIdentifier(String institutionIdentifier) {
        this.institutionIdentifier = institutionIdentifier;
    }

    public String getFundNumber() {
        return fundNumber;
    }

    public void setFundNumber(String fundNumber) {
        this.fundNumber = fundNumber;
    }
}
