package com.mitevel.intensify.model.repertoire;

import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

/**
 * Reply of the repertoire list call: one page of shows.
 */
public class RepertoireResponse extends BaseResponse {
    private List<Repertoire> repertoire;

    public List<Repertoire> getRepertoire() {
        return repertoire;
    }
}
