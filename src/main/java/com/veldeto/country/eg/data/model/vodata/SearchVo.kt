package com.veldeto.country.eg.data.model.vodata

import java.io.Serializable

/**
 * One selected search, carried as a Serializable extra by SearchReceiver.
 */
class SearchVo(var strSearch: String) : Serializable
