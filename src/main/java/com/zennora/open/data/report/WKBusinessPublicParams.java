package com.zennora.open.data.report;

/**
 * Supplied by the app through WKData.setBusinessPublicParams: the business-wide parameters sent
 * with each report.
 */
public interface WKBusinessPublicParams {
    /**
     * The SDK keeps this object, not a returned string, so it may be asked again for later
     * reports.
     */
    String getBusinessPublicParams();
}
