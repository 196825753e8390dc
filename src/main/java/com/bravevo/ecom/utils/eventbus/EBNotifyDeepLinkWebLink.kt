/*
 * Data class holding one web link string, empty when not supplied.
 */
package com.bravevo.ecom.utils.eventbus

data class EBNotifyDeepLinkWebLink(val webLink: String = "")
