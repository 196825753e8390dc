package com.bravevo.ecom.utils.eventbus

/**
 * Posted after another shop has been chosen and stored.
 */
class EBShopChanged
