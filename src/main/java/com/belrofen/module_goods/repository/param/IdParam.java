package com.belrofen.module_goods.repository.param;

/**
 * Request body {"id": ...} naming one store goods item (detail and remove calls).
 */
public class IdParam {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
