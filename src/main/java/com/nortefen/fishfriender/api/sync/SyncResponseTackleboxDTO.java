/*
 * Groups, for the fish catch named by fishCatchId, the product articles and custom products
 * decoded from the sync reply; any list absent from the JSON stays null.
 */
package com.nortefen.fishfriender.api.sync;

import com.nortefen.fishfriender.model.DAOs.CustomProductDAO;
import com.nortefen.fishfriender.model.DAOs.ProductFullDAO;

import java.util.List;

public class SyncResponseTackleboxDTO {

    private String fishCatchId;
    private List<ProductFullDAO> productArticles;
    private List<CustomProductDAO> customProducts;

    public List<CustomProductDAO> getCustomProducts() {
        return customProducts;
    }

    public String getFishCatchId() {
        return fishCatchId;
    }

    public List<ProductFullDAO> getProductArticles() {
        return productArticles;
    }
}
