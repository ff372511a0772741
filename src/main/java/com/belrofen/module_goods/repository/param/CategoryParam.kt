package com.belrofen.module_goods.repository.param

/**
 * Body of the category tree request; it carries no filter, so the whole tree is asked for.
 */
class CategoryParam
