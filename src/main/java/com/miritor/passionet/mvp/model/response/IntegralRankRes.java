package com.miritor.passionet.mvp.model.response;

import java.util.List;

/**
 * Points-ranking response grouping a region, the user's own entry and the ranking list.
 */
public class IntegralRankRes {
    public String region;
    public IntegralMineRank myrank;
    public List<IntegralRank> ranklist;
}
