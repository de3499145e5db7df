/*
 * The envelope whose data is the full list of brands.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class BrandListResponse extends DataResponse<List<BrandItem>> {
}
