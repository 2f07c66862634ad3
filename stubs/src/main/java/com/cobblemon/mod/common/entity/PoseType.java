// Stand-in for Cobblemon's PoseType: the pose the Team Details models are drawn in.
package com.cobblemon.mod.common.entity;

public enum PoseType {
    PROFILE
}
