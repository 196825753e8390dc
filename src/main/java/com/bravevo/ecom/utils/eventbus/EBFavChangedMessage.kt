package com.bravevo.ecom.utils.eventbus

/**
 * Posted when the favourites list or a product's favourite flag changes.
 */
class EBFavChangedMessage
