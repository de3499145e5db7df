/*
 * Same shape as the brand list, with data holding the hot brands.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class HotBrandResponse extends DataResponse<List<BrandItem>> {
}
