package com.bravevo.ecom.utils.eventbus

/**
 * Posted after the user logs in or out.
 */
class EBLoginLogoutUpdate
