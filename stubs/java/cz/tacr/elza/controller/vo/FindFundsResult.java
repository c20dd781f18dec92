/*
 * Stand-in for ELZA's REST client model (not served by a registry): the answer of a fund search.
 */
package cz.tacr.elza.controller.vo;

public class FindFundsResult {

    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
