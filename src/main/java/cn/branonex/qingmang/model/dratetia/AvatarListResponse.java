/*
 * Typed envelope for getDefaultAvatars: data is the avatar list itself.
 */
package cn.branonex.qingmang.model.dratetia;

import cn.branonex.qingmang.model.ApiResponse;

import java.util.List;

public class AvatarListResponse extends ApiResponse<List<Avatar>> {
}
